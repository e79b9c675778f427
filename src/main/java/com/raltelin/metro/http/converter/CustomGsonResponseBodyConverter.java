/*
 * Turns a response body into a T by reading the whole body as text and logging it. It then cuts
 * away the outer wrapper object and parses what remains with the given Gson TypeAdapter.
 */
package com.raltelin.metro.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.raltelin.metro.util.MLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "CustomResConverter";
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String cssReq = value.string();
        // The log shows the untrimmed text. The next step keeps only the part after the first
        // colon, e.g. {"d":{"a":1}} has its colon at index 4, so substring(5, length-1) leaves
        // {"a":1}.
        MLog.d(TAG, "CssReq:: " + cssReq);
        // 去掉外层包装，只保留第一个冒号之后、最后一个字符之前的内容
        cssReq = cssReq.substring(cssReq.indexOf(":") + 1, cssReq.length() - 1);
        // The inner text is re-encoded and decoded with the response charset.
        MediaType mediaType = value.contentType();
        // The charset falls back to UTF-8 when the response has no content type or its type names
        // no charset.
        Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        InputStream inputStream = new ByteArrayInputStream(cssReq.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed even when the adapter throws on malformed JSON.
            value.close();
        }
    }
}
