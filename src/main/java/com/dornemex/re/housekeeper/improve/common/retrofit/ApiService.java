/*
 * Retrofit declaration of the server endpoints, resolved against the base URL that RetrofitManager
 * chooses. Every call returns an RxJava Observable of BaseResponse, which BaseObserver unwraps on
 * code 0. The account calls post a string map, and the comment above each method lists its
 * expected keys. The remaining calls read the user, handler pages, task groups, equipment records
 * and fault types. checkIn posts the map built by EquCheckInActivity.
 */
package com.dornemex.re.housekeeper.improve.common.retrofit;

import com.dornemex.re.housekeeper.improve.common.bean.AccountStatus;
import com.dornemex.re.housekeeper.improve.common.bean.BaseResponse;
import com.dornemex.re.housekeeper.improve.common.bean.EquRecord;
import com.dornemex.re.housekeeper.improve.common.bean.HandlerUserListBean;
import com.dornemex.re.housekeeper.improve.common.bean.LoginResult;
import com.dornemex.re.housekeeper.improve.common.bean.TaskGroup;
import com.dornemex.re.housekeeper.improve.common.bean.UserInfo;
import com.dornemex.re.housekeeper.model.InspectionEquipmentTypeListEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 管家服务端接口
 */
public interface ApiService {

    /** {countryCode, phone} */
    @POST("housekeeper/account/check")
    Observable<BaseResponse<AccountStatus>> checkAccount(@Body Map<String, String> body);

    /** {countryCode, phone, type} */
    @POST("housekeeper/account/code")
    Observable<BaseResponse<Object>> fetchVerifyCode(@Body Map<String, String> body);

    /** {countryCode, phone, password, code} */
    @POST("housekeeper/account/register")
    Observable<BaseResponse<LoginResult>> register(@Body Map<String, String> body);

    /** {countryCode, phone, password, type} */
    @POST("housekeeper/account/login")
    Observable<BaseResponse<LoginResult>> login(@Body Map<String, String> body);

    /** {countryCode, phone, code} */
    @POST("housekeeper/account/codeLogin")
    Observable<BaseResponse<LoginResult>> codeLogin(@Body Map<String, String> body);

    /** {phone, code, password, type} */
    @POST("housekeeper/account/resetPassword")
    Observable<BaseResponse<Object>> resetPassword(@Body Map<String, String> body);

    /**
     * Sends no parameters; the token header added by RetrofitManager's interceptor is the only
     * request data.
     */
    @GET("housekeeper/user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    /**
     * orgId and page go in the query string; the reply wraps one page of handlers in
     * HandlerUserListBean.
     */
    @GET("housekeeper/handler/list")
    Observable<BaseResponse<HandlerUserListBean>> getHandlerUserList(@Query("orgId") int orgId, @Query("page") int page);

    /** type 1 巡检，2 维保 */
    @GET("housekeeper/task/groups")
    Observable<BaseResponse<List<TaskGroup>>> getTaskGroups(@Query("type") int type, @Query("code") String code);

    /** type 1 巡检，2 维保，3 巡查 */
    @GET("housekeeper/equipment/records")
    Observable<BaseResponse<List<EquRecord>>> getEquRecords(@Query("equID") String equID, @Query("type") int type);

    /**
     * Fault types for one equipment; EquCheckInActivity loads them into its fault type popup.
     */
    @GET("housekeeper/equipment/faultTypes")
    Observable<BaseResponse<List<InspectionEquipmentTypeListEntity.EquHitchTypeEntity>>> getFaultTypes(@Query("equID") String equID);

    /** {equID, status, repair, faultType, handlerID, result} */
    @POST("housekeeper/equipment/checkIn")
    Observable<BaseResponse<Object>> checkIn(@Body Map<String, String> body);
}
