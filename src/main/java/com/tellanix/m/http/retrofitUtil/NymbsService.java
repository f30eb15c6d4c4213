/*
 * Declares one Retrofit POST call to "<method>.html" under the base URL, sending a prebuilt body
 * and returning the raw response body.
 */
package com.tellanix.m.http.retrofitUtil;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface NymbsService {

    @POST("{method}.html")
    Call<ResponseBody> request(@Body RequestBody body, @Path("method") String method);

}
