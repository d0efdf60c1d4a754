package com.zentetec.android.Driver.api;

import com.zentetec.android.Driver.models.ForDriver;
import com.zentetec.android.Driver.models.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ChatApi {

    /**
     * The signed-in driver's conversation with the control room.
     */
    @GET("api/Conversations/ForDriver")
    Call<ForDriver> getForDriver(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * OData query ($filter on ConversationId, $orderby).
     */
    @GET("odata/Messages")
    Call<List<Message>> getMessages(@Header("Authorization") String authorization, @QueryMap Map<String, String> options);

    /**
     * The body holds "ConversationId" and "Text"; the reply lists the stored message.
     */
    @POST("api/Messages")
    Call<ArrayList<Object>> addMessage(@Header("Authorization") String authorization, @Body Map<String, Object> message);
}
