package com.calterex.internal.mesh.client.impl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

/**
 * Helper class to configure and obtain ObjectMappers for Jackson JSON serialization
 */
public class JsonUtil {

	/**
	 * Shared by every caller, so changing the configuration of either mapper affects all
	 * serialization done through this class.
	 */
	public static ObjectMapper plainMapper = new ObjectMapper();
	public static ObjectMapper ignoringMapper = new ObjectMapper();
	
	static {
	    // Unknown JSON fields are skipped instead of failing, and dates are written as text rather
	    // than numeric timestamps. Both mappers get the same settings.
	    plainMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	    plainMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
	    ignoringMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	    ignoringMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
	    ignoringMapper.setAnnotationIntrospector(new IgnoreMarkerIntrospector());
	}
	
	/**
	 * The name check ignores case, so a member named getmodelname is left out as well.
	 */
	static class IgnoreMarkerIntrospector extends JacksonAnnotationIntrospector {
		@Override
		public boolean hasIgnoreMarker(final AnnotatedMember m) {
			// Members named getModelName or getMessageName are left out of (de)serialization.
			return (m.getName().equalsIgnoreCase("getModelName"))||(m.getName().equalsIgnoreCase("getMessageName"))||super.hasIgnoreMarker(m);
		}	
	}
	
	/**
	 * Plain Object mapper - unknown properties are ignored for deserialisation
	 */
	public static ObjectMapper getPlainMapper() {
		return plainMapper;
	}

	/**
	 * Object mapper that ignores the getModelName and getMessageName members - unknown properties
	 * are ignored for deserialisation
	 */
	public static ObjectMapper getIgnoringMapper() {
		return ignoringMapper;
	}
}
