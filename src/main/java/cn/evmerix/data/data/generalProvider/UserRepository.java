/*
 * Wraps the account, authentication, address, shop and balance endpoints as asynchronous calls.
 * Nearly every method builds a string map with QueryParams, gets a Call from DataApi's service,
 * registers it with the inherited addRequest, and enqueues it with SingleObjectCallback or the
 * data package's ListCallback, which parse the reply into the named bean. register is the
 * exception: it goes through UserApi, reads a RegisterBean directly and drives the caller's
 * callback itself. Login, social login and token refresh write the new access token into Session.
 * Both logins then call fetchUser and store the returned user before they report success.
 */
package cn.evmerix.data.data.generalProvider;

import android.text.TextUtils;

import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.callback.SingleObjectCallback;
import cn.evmerix.data.response.ApiEnvelope;
import cn.evmerix.data.api.service.DataApi;
import cn.evmerix.data.data.QueryParams;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.user.AccountBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.AuthenticationBean;
import cn.evmerix.data.data.bean.user.CodeBean;
import cn.evmerix.data.data.bean.user.MetaTokenBean;
import cn.evmerix.data.data.bean.user.RegisterBean;
import cn.evmerix.data.data.bean.user.StoreIncomeBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callback.ListCallback;
import cn.evmerix.data.data.callback.ResultCallback;
import cn.evmerix.data.data.api.base.BaseApi;
import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.http.api.UserApi;
import cn.evmerix.data.http.apiBean.ApiErrorBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.Map;

public class UserRepository extends BaseApi {

    @Override
    public String buildUrl(String url) {
        // This is plain concatenation, so no slash is inserted between baseUrl and url.
        return baseUrl + url;
    }

    public void register(String phone,final String password,final String verificationKey,String verificationCode,String inviteCode,String identity,String unitType,String unitName,String userName,final ResultCallback<UserBean> callback){
        // The phone, password and verification fields are always sent. The optional fields below
        // are added only when they are non-empty, except name, which is checked only for null, so
        // an empty userName is still sent as an empty name.
        QueryParams.QueryBuilder queryBuilder = new QueryParams().newBuilder()
                .put("phone",phone)
                .put("password",password)
                .put("verification_key",verificationKey)
                .put("verification_code",verificationCode);
        if (!TextUtils.isEmpty(inviteCode))
            queryBuilder.put("invite_code",inviteCode);
        // The identity argument is sent under the key identify.
        if (!TextUtils.isEmpty(identity))
            queryBuilder.put("identify",identity);
        if (!TextUtils.isEmpty(unitType))
            queryBuilder.put("unit_type",unitType);
        if (!TextUtils.isEmpty(unitName))
            queryBuilder.put("unit_name",unitName);
        if (userName!=null)
            queryBuilder.put("name",userName);
        // The request goes through UserApi and reads a raw RegisterBean body rather than an
        // envelope, so the success and error paths below are handled here instead of by
        // SingleObjectCallback.
        Call<RegisterBean> request = UserApi.getService().register(queryBuilder.toMap());
        addRequest(request);
        request.enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                RegisterBean registerBean = response.body();
                if(response.isSuccessful()){
                    // Only a registration with no identity logs the user in by storing the token
                    // and user in Session. When an identity is set, the caller still gets the
                    // user, but Session is left unchanged.
                    if (TextUtils.isEmpty(identity)) {
                        Session.saveToken(registerBean.meta.getAccess_token());
                        Session.saveUser(registerBean.data);
                    }
                    // onSuccess is followed by onComplete, and the error branch also ends with
                    // onComplete, so each response gives the caller one completion.
                    callback.onSuccess(registerBean.data);
                    callback.onComplete();
                }else {
                    try {
                        // The error body of a non-2xx reply is parsed by Gson into ApiErrorBean.
                        // If reading that body throws IOException, the HTTP status message is
                        // wrapped instead.
                        ApiErrorBean apiError = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
                        callback.onError(apiError);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ApiErrorBean.create(response.message()));
                    }
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable throwable) {
                // Transport failures land here, and only the throwable's message is kept for the
                // caller.
                callback.onError(ApiErrorBean.create(throwable.getMessage()));
                callback.onComplete();
            }
        });
    }

    public void login(String account, final String password, final ResultCallback<UserBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("account", account).put("password", password).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("users/login", map);
        addRequest(request);
        // The login reply is parsed as a MetaTokenBean, not a user. The user object comes from a
        // second request made in onSuccess.
        request.enqueue(new SingleObjectCallback(MetaTokenBean.class, new ResultCallback<MetaTokenBean>() {
            @Override
            public void onSuccess(final MetaTokenBean metaTokenBean) {
                // The token is stored before fetchUser runs. It stays stored even if that fetch
                // then fails, because nothing on this path clears it.
                Session.saveToken(metaTokenBean.getAccess_token());

                fetchUser(new ResultCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        // Saving the user before the caller's onSuccess means Session already
                        // holds both the token and the user when the caller is notified.
                        Session.saveUser(userBean);
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        // After a successful login only the nested fetch completes the caller.
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError(ApiErrorBean error) {
                // No token was saved on this path, and the error is forwarded unchanged.
                callback.onError(error);
                callback.onComplete();
            }

            @Override
            public void onComplete() {
                // On success the user fetch completes the caller, on error onError does.
            }
        }));
    }

    public void loginWithWeixin(String accessToken, final ResultCallback<UserBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("access_token", accessToken).toMap();
        // The social access token is exchanged for an app token here. The reply then follows the
        // same sequence as login: save the token, fetch the user, save the user, then notify the
        // caller.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("authorizations/socials/wexin", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(MetaTokenBean.class, new ResultCallback<MetaTokenBean>() {
            @Override
            public void onSuccess(MetaTokenBean metaTokenBean) {
                Session.saveToken(metaTokenBean.getAccess_token());

                fetchUser(new ResultCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        Session.saveUser(userBean);
                        callback.onSuccess(userBean);
                    }

                    @Override
                    public void onError(ApiErrorBean error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
            }

            @Override
            public void onError(ApiErrorBean error) {
                callback.onError(error);
                callback.onComplete();
            }

            @Override
            public void onComplete() {
                // On success the user fetch completes the caller, on error onError does.
            }
        }));
    }

    public void bindPhone(String phone,String verificationKey,String verificationCode,final ResultCallback<UserBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("phone", phone).put("verification_key", verificationKey).put("verification_code",verificationCode).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/bindPhone", map);
        addRequest(request);
        // The updated UserBean goes only to the caller. Session is not updated here, unlike on the
        // login paths.
        request.enqueue(new SingleObjectCallback(UserBean.class, callback));
    }

    public void sendRegisterCode(String phone, final ResultCallback<CodeBean> callback) {
        // All three code senders post to captchas/sms and differ only in the type field: register
        // here, reset_password in sendResetCode, and no type at all in sendCode.
        Map<String, String> map = new QueryParams().newBuilder().put("phone", phone).put("type", "register").toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("captchas/sms", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(CodeBean.class, callback));
    }

    public void sendResetCode(String phone, final ResultCallback<CodeBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("phone", phone).put("type", "reset_password").toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("captchas/sms", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(CodeBean.class, callback));
    }

    public void sendCode(String phone, final ResultCallback<CodeBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("phone", phone).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("captchas/sms", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(CodeBean.class, callback));
    }

    public void resetPassword(String phone,String password,String verificationKey,String verificationCode, final ResultCallback<UserBean> callback) {
        // The new password is sent with the verification key and code as form fields, and Session
        // is not touched.
        Map<String, String> map = new QueryParams().newBuilder().put("phone", phone).put("password", password).put("verification_key",verificationKey).put("verification_code",verificationCode).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("users/resetPassword", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(UserBean.class, callback));
    }

    public void refreshToken(final ResultCallback<MetaTokenBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().put("authorizations/current", map);
        addRequest(request);
        // The caller's callback is wrapped so that the new token is saved to Session before the
        // caller's onSuccess runs. Errors pass through unchanged.
        request.enqueue(new SingleObjectCallback(MetaTokenBean.class, new ResultCallback<MetaTokenBean>() {
            @Override
            public void onSuccess(MetaTokenBean metaTokenBean) {
                Session.saveToken(metaTokenBean.getAccess_token());
                callback.onSuccess(metaTokenBean);
            }

            @Override
            public void onError(ApiErrorBean error) {
                callback.onError(error);
            }

            @Override
            public void onComplete() {
                // Completion is forwarded whether the refresh succeeded or failed.
                callback.onComplete();
            }
        }));
    }

    public void logout(final ResultCallback<EmptyBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // This uses the same path as refreshToken, but with DELETE. Nothing in Session is
        // cleared here.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete("authorizations/current", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void submitIdentityAuthentication(String name, String number, String front, String back, String global, final ResultCallback<EmptyBean> callback) {
        // All four submit methods post to user/authentication and are told apart only by the type
        // field. Here the global argument is sent as images, while front and back go under their
        // own keys.
        Map<String, String> map = new QueryParams().newBuilder().put("type", "identity").put("name", name).put("number", number).put("front", front).put("back", back).put("images", global).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/authentication", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void submitCompanyAuthentication(String name, String number, String images, final ResultCallback<EmptyBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("type","company").put("name", name).put("number", number).put("images", images).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/authentication", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void submitVeterinaryAuthentication(String images, final ResultCallback<EmptyBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("type","veterinary_drug").put("images", images).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/authentication", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void submitQualificationAuthentication(String images, final ResultCallback<EmptyBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().put("type","qualification").put("images", images).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/authentication", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void loadAuthentication(final ResultCallback<AuthenticationBean> callback) {
        // The type is always identity, so the other kinds submitted above are never requested by
        // this method.
        Map<String, String> map = new QueryParams().newBuilder().put("type","identity").toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean("user/authentication", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(AuthenticationBean.class, callback));
    }

    public void fetchUser(final ResultCallback<UserBean> userCallback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean("user", map);
        addRequest(request);
        // The reply goes straight to the given callback and fetchUser stores nothing itself, which
        // is why login and loginWithWeixin save the user in their own wrappers.
        request.enqueue(new SingleObjectCallback(UserBean.class, userCallback));
    }

    /** Updates the current user's field (nickname, phone) and answers the user. */
    public void updateUser(String field, String value, final ResultCallback<UserBean> callback) {
        // The field argument becomes the form key, so updateUser("name", "x") sends name=x through
        // patch on user. The returned user is not written to Session.
        Map<String, String> map = new QueryParams().newBuilder().put(field, value).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().patch("user", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(UserBean.class, callback));
    }

    public void loadAddresses(final int userId, final ListCallback<AddressBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // userId is formatted with %s, so userId 7 gives users/7/addresses.
        Call request = DataApi.getService().fetchList(String.format("users/%s/addresses", userId), map);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(AddressBean.class, callback));
    }

    public void addAddress(final int userId, String province, String city, String district, String address, String contactName, String contactPhone, Boolean isDefault, final ResultCallback<AddressBean> callback) {
        // isDefault is unboxed here, so a null Boolean throws. True is sent as default=1 and false
        // as 0.
        int intOfDefault = 0;
        if (isDefault) {
            intOfDefault = 1;
        }
        // The zip field is always the same fixed value, whatever the address.
        Map<String, String> map = new QueryParams().newBuilder().put("province", province).put("city", city).put("district", district).put("address", address).put("zip", "000000").put("contact_name", contactName).put("contact_phone", contactPhone).putInt("default", intOfDefault).toMap();
        // This replaces the district set in the builder. An empty district is sent as the city, so
        // district "" with city "X" posts district=X.
        if (StringUtils.isEmpty(district))
            map.put("district", city);
        else
            map.put("district", district);
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm(String.format("users/%s/addresses", userId), map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(AddressBean.class, callback));
    }

    public void updateAddress(final int userId, int id, String province, String city, String district, String address, String contactName, String contactPhone, Boolean isDefault, final ResultCallback<AddressBean> callback) {
        int intOfDefault = 0;
        if (isDefault) {
            intOfDefault = 1;
        }
        // Unlike in addAddress, district is left out of the builder chain and is added only by the
        // branch below, with the same city fallback.
        Map<String, String> map = new QueryParams().newBuilder().put("province", province).put("city", city).put("address", address).put("zip", "000000").put("contact_name", contactName).put("contact_phone", contactPhone).putInt("default", intOfDefault).toMap();
        if (StringUtils.isEmpty(district))
            map.put("district", city);
        else
            map.put("district", district);
        // One address is targeted by both ids, so userId 7 and id 3 give users/7/addresses/3.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().patch(String.format("users/%s/addresses/%s", userId, id), map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(AddressBean.class, callback));
    }

    public void deleteAddress(final int userId, int id, final ResultCallback<EmptyBean> callback) {
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // This uses the same per-address path as updateAddress, sent with delete and an empty map.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().delete(String.format("users/%s/addresses/%s", userId, id), map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void loadMyShop(final ResultCallback<EmptyBean> callback){
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean("store/my/shop", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class, callback));
    }

    public void loadShopIncome(final ResultCallback<AccountBean> callback){
        Map<String, String> map = new QueryParams().newBuilder().toMap();
        // No shop id is sent, so the request only names the path; the reply is read into an
        // AccountBean.
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().fetchBean("store/my/shop/income", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(AccountBean.class, callback));
    }

    //我的零钱列表
    public void loadBalances(String type,int page,int pageSize,final ListCallback<StoreIncomeBean> callback){
        // type is sent as target_type, and page and pageSize become page and per_page.
        Map<String, String> map = new QueryParams().newBuilder().put("target_type",type).putInt("page",page).putInt("per_page",pageSize).toMap();
        Call request = DataApi.getService().fetchList("user/balances", map);
        addRequest(request);
        request.enqueue(new cn.evmerix.data.callback.ListCallback(StoreIncomeBean.class,callback));
    }

    public void withdraw(int amount,long balanceId,final ResultCallback<EmptyBean> callback){
        // This posts to the same user/balances path that loadBalances reads from. amount goes
        // through putInt, and balanceId becomes target_id.
        Map<String, String> map = new QueryParams().newBuilder().putFloat("target_id", balanceId).putInt("amount", amount).toMap();
        Call<ApiEnvelope<JsonObject>> request = DataApi.getService().postForm("user/balances", map);
        addRequest(request);
        request.enqueue(new SingleObjectCallback(EmptyBean.class,callback));
    }

}
