/*
 * Retrofit callback for the reset-password check. A successful response that has a body goes to
 * the task's ResultCallback; every other outcome goes to the task's ExceptionHandler. Both are
 * reached through poster.task.
 */
package com.meituan.passport.utils;

import com.meituan.passport.pojo.Ticket;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

class ResetCheckCallback implements com.sankuai.meituan.retrofit2.Callback<Ticket> {
    final ResetCheckPoster poster;

    ResetCheckCallback(ResetCheckPoster poster) {
        this.poster = poster;
    }

    @Override
    public void onResponse(Call<Ticket> call, Response<Ticket> response) {
        // A null, unsuccessful or bodiless response is passed on as a failure to the error
        // handler.
        if(response == null || !response.isSuccessful() || response.body() == null) {
            onFailure(call, new IllegalStateException("Unexpected reset check response"));
            return;
        }

        Ticket ticket = response.body();
        // If the callback or error handler is null, the result is simply dropped.
        if(poster.task.callback != null) {
            poster.task.callback.onSuccess(ticket);
        }
    }

    @Override
    public void onFailure(Call<Ticket> call, Throwable t) {
        if(poster.task.errorHandler != null) {
            poster.task.errorHandler.handle(t);
        }
    }
}
