/*
 * Declares the server endpoints as Retrofit methods. Api turns this interface into a proxy, and
 * each method returns an unexecuted Call that is sent only when the caller runs execute or
 * enqueue. Paths have no leading slash, so they resolve under the base URL's path. Parameters
 * travel three ways: FieldMap methods send a form-encoded body, QueryMap methods put the map in
 * the URL query string, and Multipart methods send named text parts plus file parts. Gson parses
 * each reply either into a model class or into a raw JsonObject that the caller reads by key.
 */
package com.zentetec.sourav.api;

import com.google.gson.JsonObject;
import com.zentetec.sourav.models.AddBeneficiaryBankit;
import com.zentetec.sourav.models.Aeps;
import com.zentetec.sourav.models.AepsHistory;
import com.zentetec.sourav.models.BBPSOperator;
import com.zentetec.sourav.models.BBPSServer;
import com.zentetec.sourav.models.Bank;
import com.zentetec.sourav.models.BankListBankit;
import com.zentetec.sourav.models.BbpsBillPay;
import com.zentetec.sourav.models.BeneficiaryListBankit;
import com.zentetec.sourav.models.Bill;
import com.zentetec.sourav.models.Circle;
import com.zentetec.sourav.models.DMTHistoryBankit;
import com.zentetec.sourav.models.Dispute;
import com.zentetec.sourav.models.Dmt;
import com.zentetec.sourav.models.DmtHistory;
import com.zentetec.sourav.models.DmtLogin;
import com.zentetec.sourav.models.MicroATMHistory;
import com.zentetec.sourav.models.MoneyHistory;
import com.zentetec.sourav.models.Operator;
import com.zentetec.sourav.models.Profile;
import com.zentetec.sourav.models.RecevidBankit;
import com.zentetec.sourav.models.RechargeHistory;
import com.zentetec.sourav.models.Records;
import com.zentetec.sourav.models.Retailer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * A returned Call runs only once. To retry, clone it; calling execute or enqueue again on the
     * same Call throws IllegalStateException.
     */
    @FormUrlEncoded
    @POST("manage_session.php")
    Call<JsonObject> session(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("reset_login_access.php")
    Call<JsonObject> resetLoginAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("change_login_access.php")
    Call<JsonObject> changeAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("aeps/yesbank_aeps_registartion.php")
    Call<JsonObject> aepsRegister(@FieldMap Map<String, String> params);

    /**
     * Map keys become part names and each RequestBody keeps its own media type. Each
     * MultipartBody.Part in files already names its field and filename, so several files ride in
     * one request.
     */
    @Multipart
    @POST("loan/loan_enquiry_api.php")
    Call<JsonObject> sendLoanFormData(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> files);


    @GET("book_my_jio.php")
    Call<JsonObject> bookJio(@QueryMap Map<String, String> params);

    @GET("view_dispute.php")
    Call<Dispute> getDisputeList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("rechageCV1/rechage.php")
    Call<JsonObject> doMobileRecharge(@FieldMap Map<String, String> params);

    /**
     * This is the only endpoint with no parameters, so the request is a bare GET to this path.
     */
    @GET("rechageCV1/get_circle.php")
    Call<Circle> getMlapCircleList();

    @GET("rechageCV1/get_network.php")
    Call<Operator> getMlapOperatorList(@QueryMap Map<String, String> params);

    @GET("rechageCV1/get_commission.php")
    Call<JsonObject> getMlapCommission(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_info.php")
    Call<JsonObject> checkMiniAtmAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mlap/get_aeps_info.php")
    Call<JsonObject> checkAepsAccount(@FieldMap Map<String, String> params);

    /**
     * Although declared POST, its parameters go in the URL query string, and no form body is
     * built.
     */
    @POST("mpos.php")
    Call<JsonObject> checkMposAccount(@QueryMap Map<String, String> params);

    @GET("credit.php")
    Call<JsonObject> creditRetailer(@QueryMap Map<String, String> params);

    @Multipart
    @POST("add_retailer.php")
    Call<JsonObject> addRetailer(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /**
     * A GET, so profile changes travel URL-encoded in the query string rather than in a body.
     */
    @GET("update_profile.php")
    Call<JsonObject> updateProfile(@QueryMap Map<String, String> params);

    @GET("agent_profile.php")
    Call<Profile> getAgentProfile(@QueryMap Map<String, String> params);

    @GET("get_retailer.php")
    Call<Retailer> getRetailerList(@QueryMap Map<String, String> params);

    @Multipart
    @POST("fund_request.php")
    Call<JsonObject> raiseFundRequest(@PartMap HashMap<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @GET("instapay/recharge/recharge_history.php")
    Call<RechargeHistory> getTransHistory(@QueryMap Map<String, String> params);

    @GET("wallet_balance.php")
    Call<JsonObject> getWalletBalance(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("login_access.php")
    Call<JsonObject> checkLoginAccess(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pin_confirm.php")
    Call<JsonObject> checkUserPin(@FieldMap Map<String, String> params);

    @GET("bank_list.php")
    Call<Bank> getDmtBankList(@QueryMap Map<String, String> params);

    /**
     * Uses the same script as dmtCustomerValidate below. This variant lets Gson map the reply into
     * Dmt, while the other returns the raw JsonObject, so a change in the reply's shape affects
     * the two differently.
     */
    @FormUrlEncoded
    @POST("instapay/dmt_customer_validate.php")
    Call<Dmt> getDmtBenf(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_customer_validate.php")
    Call<JsonObject> dmtCustomerValidate(@FieldMap Map<String, String> params);

    /**
     * Unlike the form-posting DMT calls around it, the OTP check is a GET whose values sit in the
     * query string.
     */
    @GET("instapay/dmt_otp_confirmation.php")
    Call<JsonObject> dmtValidateOtp(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_add_cust.php")
    Call<JsonObject> dmtCustomerAdd(@FieldMap Map<String, String> params);

    /**
     * Has the same script name as dmtCustomerAdd but sits under bankit/, so it reaches a different
     * server script.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_add_cust.php")
    Call<JsonObject> dmtBankitCustomerAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/add_beneficiary.php")
    Call<JsonObject> addDmtBenfAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_remittance.php")
    Call<JsonObject> dmtRemitNow(@FieldMap Map<String, String> params);

    /**
     * Resolves under bankit/ despite its instapay neighbours, and the reply is mapped into
     * MoneyHistory.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_history.php")
    Call<MoneyHistory> getDmtTransferLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/dmt_otc_delete_beneficiary.php")
    Call<JsonObject> deleteBenf(@FieldMap Map<String, String> params);

    /**
     * Posts to delete_beneficiary.php, while deleteBenf posts to the dmt_otc_ script, so swapping
     * the two calls changes which script runs.
     */
    @FormUrlEncoded
    @POST("instapay/delete_beneficiary.php")
    Call<JsonObject> getDeleteBenfOtp(@FieldMap Map<String, String> params);

    @GET("instapay/beneficiary_account_verification.php")
    Call<JsonObject> verifyBenf(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_get_bank_account.php")
    Call<JsonObject> getAepsWithdrawAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_add_withdrawal_account.php")
    Call<JsonObject> addAepsWithdrawAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_withdrawal_request.php")
    Call<JsonObject> aepsWithdrawalAmount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("instapay/aeps_withdrawal_history.php")
    Call<AepsHistory> getAepsWithdrawHistory(@FieldMap Map<String, String> params);

    /**
     * Sent as a GET with a query string, whereas raiseDmtDisputeBankit posts the same kind of map
     * as a form body.
     */
    @GET("instapay/raise_dispute.php")
    Call<JsonObject> raiseDmtDispute(@QueryMap Map<String, String> params);

    /**
     * Multipart like addRetailer: text fields go in params, and each upload goes in the part list.
     */
    @Multipart
    @POST("aeps/yesbank_aeps_kyc_update.php")
    Call<JsonObject> uploadKycAEPS(@PartMap HashMap<String, RequestBody> params,
                                   @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("aeps/yesbank_outlet_details.php")
    Call<Records> findRecord(@FieldMap Map<String, String> params);

    @GET("instapay/ifsc_finder.php")
    Call<JsonObject> ifscFinder(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("get_reset_otp.php")
    Call<JsonObject> getResetOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verify_reset_otp.php")
    Call<JsonObject> verifyResetOtp(@FieldMap Map<String, String> params);


    /**
     * The agent's wallet passbook: every credit and debit of the wallet, newest first.
     */
    @FormUrlEncoded
    @POST("passbook.php")
    Call<DmtHistory> getPassbook(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("micro_atm/micro_atm_transaction_history.php")
    Call<MicroATMHistory> getMicroATMHistory(@FieldMap Map<String, String> params);

    /**
     * Mapped into Aeps. With Gson, fields absent from the reply stay null or zero in the model
     * rather than failing the call.
     */
    @FormUrlEncoded
    @POST("instapay/aeps_pending_withdrawal_info.php")
    Call<Aeps> getPendingAepsWithdrawal(@FieldMap Map<String, String> params);

    //Bankit

    @FormUrlEncoded
    @POST("bankit/verify_mpin.php")
    Call<JsonObject> validateMPin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_wallet_history.php")
    Call<DMTHistoryBankit> getDmtHistoryBankit(@FieldMap Map<String, String> params);

    /**
     * Returns a raw JsonObject, so the caller reads the charge by key, and a missing key surfaces
     * only there.
     */
    @FormUrlEncoded
    @POST("bankit/get_surcharge.php")
    Call<JsonObject> getDmtSurCharge(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("bankit/receive_money_history.php")
    Call<RecevidBankit> getReceiveMoneyHistory(@FieldMap Map<String, String> params);


    /**
     * Unlike the instapay validator, the bankit one maps its reply into DmtLogin.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_customer_validate_bank.php")
    Call<DmtLogin> dmtBankitCustomerValidate(@FieldMap Map<String, String> params);


    /**
     * The bankit bank list is a form POST, whereas getDmtBankList fetches with a GET and query
     * parameters.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_bank_details.php")
    Call<BankListBankit> BankitDmtBankList(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("bankit/dmt_add_recipient.php")
    Call<AddBeneficiaryBankit> AddBankitBeneficiary(@FieldMap Map<String, String> params);


    /**
     * Recipient list, add and delete all sit under bankit/dmt_ scripts. Add and list return
     * models, while delete returns a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_fetchall_recipient.php")
    Call<BeneficiaryListBankit> dmtBankitBeneficiaryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_delete_recipient.php")
    Call<JsonObject> dmtBankitBeneficiaryDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_sender_reg_otp.php")
    Call<JsonObject> dmtBankitOTP(@FieldMap Map<String, String> params);


    /**
     * The remittance reply stays a raw JsonObject, so the caller judges the outcome from its keys.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_remittance_bank.php")
    Call<JsonObject> dmtBankitRemit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bankit/dmt_beneficiary_account_verification.php")
    Call<JsonObject> bankitVerifyBenf(@FieldMap Map<String, String> params);

    /**
     * The bankit dispute call posts a form, unlike the GET used by raiseDmtDispute.
     */
    @FormUrlEncoded
    @POST("bankit/dmt_raise_dispute.php")
    Call<JsonObject> raiseDmtDisputeBankit(@FieldMap Map<String, String> params);

    //BBPS
    @FormUrlEncoded
    @POST("bbps/get_operator.php")
    Call<BBPSOperator> getOperatorList(@FieldMap Map<String, String> params);

    /**
     * Maps the due bill into Bill, separately from the payment calls below.
     */
    @FormUrlEncoded
    @POST("bbps/bbps_fetch_due_bill.php")
    Call<Bill> fetchBbpsBill(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bbps/bbps_pay_bill.php")
    Call<BbpsBillPay> payBbpsBill(@FieldMap Map<String, String> params);

    /**
     * The postpaid payment uses its own script and returns a raw JsonObject, unlike the
     * BbpsBillPay model from payBbpsBill.
     */
    @FormUrlEncoded
    @POST("bbps/bbps_pay_bill_postpaid.php")
    Call<JsonObject> payBbpsBillPostpaid(@FieldMap Map<String, String> params);

    /**
     * Mapped into BBPSServer, and sent as a form POST like the other bbps/ calls.
     */
    @FormUrlEncoded
    @POST("bbps/get_bbps_operater_status.php")
    Call<BBPSServer> serverStatus(@FieldMap Map<String, String> params);

}
