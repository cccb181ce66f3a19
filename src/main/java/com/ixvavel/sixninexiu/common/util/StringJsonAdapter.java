/*
 * Gson adapter that reads JSON primitives as Java strings and writes strings back as JSON strings.
 * On output, a null source or the exact text "[]" becomes an empty JSON string, and any other
 * string is written as it is. The interface methods only cast and delegate to the typed helpers.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringJsonAdapter implements JsonDeserializer,JsonSerializer
{
	@Override
	public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
	    throws JsonParseException
	{
		return deserializeString(element, type, context);
	}

	@Override
	public JsonElement serialize(Object src, Type type, JsonSerializationContext context)
	{
		// The cast throws ClassCastException if the adapter is applied to a non-String value.
		return serializeString((String) src, type, context);
	}
	
	
	  public JsonElement serializeString(String src, Type typeOfSrc, JsonSerializationContext context)
	  {
		  if((src == null)||(src.equals("[]")))
		  {
			  return new JsonPrimitive("");
		  }
		  else
		  {
			  return new JsonPrimitive(src.toString());
		  }
	  }

	  public String deserializeString(JsonElement json, Type typeOfT, JsonDeserializationContext context)
	    throws JsonParseException
	  {
		  // getAsJsonPrimitive throws IllegalStateException for objects and arrays. Numbers and
		  // booleans come back as their text.
		  String s = json.getAsJsonPrimitive().getAsString();
		  return s;
	  }
	
}
