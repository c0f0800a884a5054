// Stand-in for the maker's Retrofit fork (its core did not come with the sources): the asynchronous answer to a call.
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
