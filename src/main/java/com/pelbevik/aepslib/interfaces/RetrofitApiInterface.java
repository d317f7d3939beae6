package com.pelbevik.aepslib.interfaces;

import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.CashWithdrawlModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * AEPS transaction services, relative to {@link com.pelbevik.aepslib.utils.Constant#BASEURL}.
 * Each call sends the request fields as a JSON body with Basic authorization and the agent id.
 */
public interface RetrofitApiInterface {

    /**
     * No leading slash, so the path is appended to the path of the base URL.
     */
    @POST("balanceenquiry")
    Call<BalanceEnquiryModel> balanceenquiry(@Body HashMap<String, String> body,
                                             @Header("Authorization") String authorization,
                                             @Header("agent_id") String agentId);

    /**
     * The method keeps its spelling; the path it posts to is "cashwithdrawal".
     */
    @POST("cashwithdrawal")
    Call<CashWithdrawlModel> cashwithdrawl(@Body HashMap<String, String> body,
                                           @Header("Authorization") String authorization,
                                           @Header("agent_id") String agentId);
}
