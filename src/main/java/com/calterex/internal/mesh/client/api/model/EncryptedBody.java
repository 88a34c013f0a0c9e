/*
 * Bundles a URL, a method, a body string and a header map, all set by the caller. The class has no
 * getters, so toString is the only place it reads them back.
 */
package com.calterex.internal.mesh.client.api.model;

import java.util.HashMap;
import java.util.Map;

public class EncryptedBody {

    private String url;
    private String method;
    private String body; 
        
    /**
     * Starts as an empty map; setHeader may replace it with null, and toString then prints null.
     */
    private Map<String, String> header = new HashMap<String, String>();
    
    public void setUrl(String url) {
		this.url = url;
	}
     public void setHeader(Map<String, String> header) {
		this.header = header;
	}
     public void setMethod(String method) {
		this.method = method;
	}
     public void setBody(String body) {
		this.body = body;
	}

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class EncryptedBody {\n");
      
      sb.append("  url: ").append(url).append("\n");
      sb.append("  body: ").append(body).append("\n");
      sb.append("  header: ");
      if(header != null){
         // Each entry becomes "key : value, " with a trailing comma, in the map's own iteration
         // order; for example, {Accept=json} prints "header: Accept : json, ".
         for (String key : header.keySet()) {
        	 sb.append(key).append(" : ").append(header.get(key)).append(", ");
         }
      }
      else{
         sb.append("null");
      }
      sb.append("\n");
      
      sb.append("  method: ").append(method).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
