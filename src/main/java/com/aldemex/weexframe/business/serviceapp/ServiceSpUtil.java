/*
 * Caches third-party service lists in SPManager storage, under keys built from a prefix plus
 * parkId and cuId, so each pair of IDs keeps its own copy. The recommended and user lists are
 * written as JSON arrays by flattening each MccWidgetModel through thirdServiceToJson. They are
 * read back as ThirdServiceInfo objects through jsonToThirdService, so both converters must agree
 * on the KEY_ names. The all-services entry is stored and returned as a raw string with no parsing
 * here. Each save replaces whatever was stored under the same key.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellelia.utils.SPManager;
import com.aldemex.mcc.widget.model.MccWidgetModel;
import com.aldemex.weexframe.business.serviceapp.bean.ThirdServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 * 第三方服务sp工具类
 */

public class ServiceSpUtil {

  /**
   * The KEY_ constants are the field names inside every stored JSON object; renaming one stops
   * entries already on the device from being read back into that field.
   */
  private static final String KEY_APPID = "key_appid";
  private static final String KEY_APPKEY = "key_appkey";
  private static final String KEY_NAME = "key_name";
  private static final String KEY_ICON_LOC = "key_icon_loc";
  private static final String KEY_TYPE = "key_type";
  private static final String KEY_SERVICE_STATUS = "key_service_status";
  private static final String KEY_ROUTER_PATH = "key_router_path";
  private static final String KEY_IS_CHILDREN_SERVICE = "key_is_children_service";
  private static final String KEY_CHILDREN_SERVICE_LIST = "key_children_service_list";
  private static final String KEY_TOP = "key_top";
  private static final String KEY_STATUS_MSG = "key_status_msg";

  /**
   * Copies one model's fields into a JSONObject under the KEY_ names, with the child-service list
   * put in as a value of its own so the reader can pull it back out as JSON text.
   */
  private static JSONObject thirdServiceToJson(MccWidgetModel serviceSpInfo) {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(KEY_APPID, serviceSpInfo.getAppId());
    jsonObject.put(KEY_NAME, serviceSpInfo.getName());
    jsonObject.put(KEY_ICON_LOC, serviceSpInfo.getIconLoc());
    jsonObject.put(KEY_APPKEY, serviceSpInfo.getAppkey());
    jsonObject.put(KEY_TYPE, serviceSpInfo.getType());
    jsonObject.put(KEY_SERVICE_STATUS, serviceSpInfo.getServiceStatus());
    jsonObject.put(KEY_ROUTER_PATH, serviceSpInfo.getRouterPath());
    jsonObject.put(KEY_IS_CHILDREN_SERVICE, serviceSpInfo.isChildrenService());//是否有子服务
    jsonObject.put(KEY_CHILDREN_SERVICE_LIST, serviceSpInfo.getChildrenServiceList());//子服务列表
    jsonObject.put(KEY_TOP, serviceSpInfo.getTop());
    jsonObject.put(KEY_STATUS_MSG, serviceSpInfo.getStatusMsg());
    return jsonObject;
  }

  /**
   * Rebuilds a ThirdServiceInfo from one stored object; a missing string key yields null, and a
   * missing type yields 0 through getIntValue.
   */
  private static ThirdServiceInfo jsonToThirdService(JSONObject jsonObject) {
    ThirdServiceInfo thirdServiceInfo = new ThirdServiceInfo();
    thirdServiceInfo.setAppId(jsonObject.getString(KEY_APPID));
    thirdServiceInfo.setAppkey(jsonObject.getString(KEY_APPKEY));
    thirdServiceInfo.setName(jsonObject.getString(KEY_NAME));
    thirdServiceInfo.setIconLoc(jsonObject.getString(KEY_ICON_LOC));
    thirdServiceInfo.setType(jsonObject.getIntValue(KEY_TYPE));
    thirdServiceInfo.setServiceStatus(jsonObject.getString(KEY_SERVICE_STATUS));
    thirdServiceInfo.setRouterPath(jsonObject.getString(KEY_ROUTER_PATH));
    // The child flag is only set when the key exists, so older entries without it keep
    // ThirdServiceInfo's default.
    if(jsonObject.containsKey(KEY_IS_CHILDREN_SERVICE)){
      thirdServiceInfo.setChildrenService(jsonObject.getBoolean(KEY_IS_CHILDREN_SERVICE));
    }
    // The child list comes back as JSON text and is parsed separately; a malformed list is printed
    // and left unset instead of failing the whole entry or the list around it.
    String childrenServiceListJson = jsonObject.getString(KEY_CHILDREN_SERVICE_LIST);
    if(!TextUtils.isEmpty(childrenServiceListJson)){
      try{
        List<ThirdServiceInfo> childrenServiceList = JSON.parseArray(childrenServiceListJson, ThirdServiceInfo.class);
        thirdServiceInfo.setChildrenServiceList(childrenServiceList);
      }catch (Exception ex){
        ex.printStackTrace();
      }
    }
    thirdServiceInfo.setTop(jsonObject.getString(KEY_TOP));
    thirdServiceInfo.setStatusMsg(jsonObject.getString(KEY_STATUS_MSG));
    return thirdServiceInfo;
  }

  /**
   * 保存推荐不可管理服务
   *
   * @param context context
   */
  public static void saveRecommendService(Context context, String parkId, String cuId,
      List<MccWidgetModel> serviceSpInfoList) {
    // Example: parkId "P1" and cuId "U2" give "recommendservice_P1_U2"; a null ID becomes the text
    // "null" through string concatenation.
    String key = "recommendservice_" + parkId + "_" + cuId;
    JSONArray jsonArray = new JSONArray();
    // Elements are added at index i in list order, so the stored array keeps the caller's order;
    // an empty list stores an empty JSON array.
    for (int i = 0; i < serviceSpInfoList.size(); i++) {
      jsonArray.add(i, thirdServiceToJson(serviceSpInfoList.get(i)));
    }
    String serviceSpJson = jsonArray.toString();
    SPManager.getInstance().putString(key, serviceSpJson);
  }

  /**
   * 获取推荐不可管理服务
   *
   * @param context context
   * @return 本地的服务
   */
  public static List<ThirdServiceInfo> getRecommendService(Context context, String parkId,
      String cuId) {
    String key = "recommendservice_" + parkId + "_" + cuId;
    // The empty default means nothing was saved, in which case the empty list is returned without
    // parsing.
    String serviceSpJson = SPManager.getInstance().getString(key, "");
    List<ThirdServiceInfo> serviceSpInfoList = new ArrayList<>();
    if (!TextUtils.isEmpty(serviceSpJson)) {
      // Each element must be a JSON object in the shape written by the save methods.
      JSONArray jsonArray = JSONArray.parseArray(serviceSpJson);
      for (int i = 0; i < jsonArray.size(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        serviceSpInfoList.add(jsonToThirdService(jsonObject));
      }
    }
    return serviceSpInfoList;
  }

  /**
   * 保存所有用户服务
   *
   * @param context context
   */
  public static void saveUserService(Context context, String parkId, String cuId,
      List<MccWidgetModel> serviceSpInfoList) {
    // Same format as the recommended list but under the "userservice_" prefix, so the two lists
    // never overwrite each other.
    String key = "userservice_" + parkId + "_" + cuId;
    JSONArray jsonArray = new JSONArray();
    for (int i = 0; i < serviceSpInfoList.size(); i++) {
      jsonArray.add(i, thirdServiceToJson(serviceSpInfoList.get(i)));
    }
    String serviceSpJson = jsonArray.toString();
    SPManager.getInstance().putString(key, serviceSpJson);
  }

  /**
   * 获取用户服务
   *
   * @param context context
   * @return 本地的服务
   */
  public static List<ThirdServiceInfo> getUserService(Context context, String parkId,
      String cuId) {
    String key = "userservice_" + parkId + "_" + cuId;
    String serviceSpJson = SPManager.getInstance().getString(key, "");
    List<ThirdServiceInfo> serviceSpInfoList = new ArrayList<>();
    if (!TextUtils.isEmpty(serviceSpJson)) {
      JSONArray jsonArray = JSONArray.parseArray(serviceSpJson);
      for (int i = 0; i < jsonArray.size(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        serviceSpInfoList.add(jsonToThirdService(jsonObject));
      }
    }
    return serviceSpInfoList;
  }

  /**
   * 保存所有服务
   *
   * @param context context
   */
  public static void saveAllService(Context context, String parkId, String cuId,
      String serviceSpJson) {
    // The caller's string is stored verbatim; nothing checks that it is JSON.
    String key = "allservice_" + parkId + "_" + cuId;
    SPManager.getInstance().putString(key, serviceSpJson);
  }

  /**
   * 获取全部服务
   *
   * @param context context
   */
  public static String getAllService(Context context, String parkId, String cuId) {
    String key = "allservice_" + parkId + "_" + cuId;
    return SPManager.getInstance().getString(key);
  }
}
