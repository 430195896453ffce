package com.syverio.elinuprewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.syverio.elinuprewards.models.JSONPojo.CompanyOnStartUpPOJO;
import com.syverio.elinuprewards.retrofit.NewApiGET;
import com.syverio.elinuprewards.retrofit.RetrofitGenerator;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The base URL setting reaches the local server, and the answer arrives on the main thread, as on a device. */
public class RetrofitGeneratorTest extends BackendTest {
    @Test
    public void callReachesTheSettingsServerAndAnswersOnTheMainThread() {
        AtomicReference<Thread> thread = new AtomicReference<>();
        AtomicReference<Integer> status = new AtomicReference<>();
        RetrofitGenerator.getRetrofit().create(NewApiGET.class)
                .getCompanyInfo(App.getXAppToken(), "application/json", "application/json")
                .enqueue(new Callback<CompanyOnStartUpPOJO>() {
                    @Override
                    public void onResponse(Call<CompanyOnStartUpPOJO> call, Response<CompanyOnStartUpPOJO> response) {
                        status.set(response.code());
                        thread.set(Thread.currentThread());
                    }

                    @Override
                    public void onFailure(Call<CompanyOnStartUpPOJO> call, Throwable t) {
                        thread.set(Thread.currentThread());
                    }
                });
        waitFor(() -> thread.get() != null);
        assertEquals(Integer.valueOf(200), status.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
