/*
 * Lazily builds and caches, per repository instance, a Retrofit ApiService and a Room AppDatabase
 * from the application context. Both getters are synchronized on the instance, so concurrent first
 * calls build only once.
 */
package com.dalvovex.smartime.base;

import android.content.Context;

import androidx.room.Room;

import com.dalvovex.smartime.bean.dao.AppDatabase;
import com.dalvovex.smartime.http.ApiService;
import com.dalvovex.smartime.util.SpUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Gives a repository the server API (Retrofit on setting "server_url") and the Room database "smartime.db", made on first use. */
public class BaseRepository {

    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8086/";

    private final Context context;
    private ApiService api;
    private AppDatabase database;

    public BaseRepository(Context context) {
        // Stores the application context, so an activity passed in by a caller is not held.
        this.context = context.getApplicationContext();
    }

    protected synchronized ApiService getApi() {
        if (api == null) {
            // The URL is read once, on the first call; later changes to "server_url" do not reach
            // this instance. Retrofit requires the base URL to end in a slash.
            String url = (String) SpUtils.get(context, "server_url", DEFAULT_SERVER_URL);
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    protected synchronized AppDatabase getDatabase() {
        if (database == null) {
            // allowMainThreadQueries stops Room from throwing when DAOs are called on the main
            // thread.
            database = Room.databaseBuilder(context, AppDatabase.class, "smartime.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }
}
