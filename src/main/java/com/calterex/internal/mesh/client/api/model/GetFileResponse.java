/*
 * Wraps fetched file contents in a ByteArrayInputStream that setContent stores and getContent
 * returns unchanged.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayInputStream;

public class GetFileResponse  extends ModelBase{

    /**
     * File Contents.
     **/
    private ByteArrayInputStream content = null;

    /**
     * File Contents.
     **/
    public void setContent(ByteArrayInputStream content) {
        this.content = content;
    }

    @JsonProperty("content")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public ByteArrayInputStream getContent() {
        // Returns the same stream on every call, so bytes read by one caller are gone for the next
        // unless the stream is reset.
        return content;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GetFileResponse {\n");

        // Appends the stream object's own toString, not the file bytes.
        sb.append("  content: ").append(content).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
