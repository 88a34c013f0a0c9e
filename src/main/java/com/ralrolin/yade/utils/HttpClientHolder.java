/*
 * Holds one shared OkHttpClient for the app. getClient returns null until initClient runs, and
 * each initClient call replaces the client with a new one that uses TlsSocketFactory. If that
 * factory cannot be built, the client keeps its default SSL settings.
 */
package com.ralrolin.yade.utils;

import com.squareup.okhttp.OkHttpClient;

/**
 * 定义全局的请求client
 */
public class HttpClientHolder {

    private static OkHttpClient client ;

    public static OkHttpClient getClient(){
        return client ;
    }

    public static void initClient(){
        client = new OkHttpClient();

        try {
            client.setSslSocketFactory(new TlsSocketFactory());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
