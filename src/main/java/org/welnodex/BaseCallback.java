/*
 * Adapts Retrofit callbacks into two hooks: onSuccess for a 2xx response that has a body, and
 * onError with a BaseResponse and a status code for everything else. HTTP errors have their error
 * body parsed as BaseResponse through the shared Retrofit converter. Transport failures get a
 * short message and the code 999.
 */
package org.welnodex;

import java.lang.annotation.Annotation;
import java.net.UnknownHostException;

import org.welnodex.api.BaseResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

abstract class BaseCallback<T> implements Callback<T> {
    abstract void onSuccess(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx response with no body, such as a 204, goes to onError with its real status code.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(extractError(response), response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.logException("FinalCallback", new Exception(t));
        String error;
        if (t instanceof UnknownHostException) {
            error = "No internet";
        } else {
            error = "Other type of error";
        }
        onError(new BaseResponse(false, error), 999);
    }

    abstract void onError(BaseResponse error, int code);

    private BaseResponse extractError(Response<?> response) {
        BaseResponse error;
        ApiClient apiClient = ApiClient.getInstanceOrNull();
        // Without an ApiClient there is no converter, so a fixed message is used instead.
        if (apiClient == null) {
            error = new BaseResponse(false, "Internal app error");
        } else {
            Converter<ResponseBody, BaseResponse> converter =
                apiClient.getRetrofit().responseBodyConverter(BaseResponse.class, new Annotation[0]);
            try {
                // Any parse failure, including an error body that isn't JSON, falls back to
                // "Internal error".
                error = converter.convert(response.errorBody());
            } catch (Exception e) {
                error = new BaseResponse(false, "Internal error");
            }
        }
        return error;
    }
}
