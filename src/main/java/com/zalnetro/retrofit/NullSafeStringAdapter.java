/*
 * Gson adapter for String that reads JSON null as an empty string, so parsed String fields come
 * back as "" rather than null. Writing does not mirror this: a Java null is written as JSON null.
 */
package com.zalnetro.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullSafeStringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out,value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        return readString(in);
    }

    public String readString(JsonReader in) throws IOException {
        // The null token must be consumed with nextNull so the reader moves past it. nextString
        // also accepts a number token and returns its text.
        if (in.peek() == JsonToken.NULL){
            in.nextNull();
            return "";
        }else {
            return in.nextString();
        }
    }

    public void writeString(JsonWriter out,String value) throws IOException{
        if (value == null){
            out.nullValue();
        }else {
            out.value(value);
        }
    }
}
