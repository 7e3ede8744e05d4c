/*
 * Wraps the backend REST calls for projects, gateways, building floors, units, scene templates,
 * data packages and device attributes behind one callback interface and a single shared instance
 * from getInstance. Nearly every public method follows the same flow. It optionally shows the
 * caller's loading dialog. If HttpVolume reports the token as timed out, it refreshes the token
 * and then re-enters itself with the same arguments. Otherwise it posts a form request signed with
 * the Nonce, Signature and TimeStamp values from HttpVolume.getHttpParameter and the Bearer token
 * in HttpVolume.Access_Token. Responses are checked for HTTP 200 and then for a body Code of 1
 * before HttpHelperCallBack.onSuccess is called; every other outcome goes to onError.
 * pushDataToServer is the one method that skips both the token check and the Authorization header.
 */
package alterio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.BaseActivity;
import alterio.data.EwayInfo;
import alterio.data.ResultBuildFloorInfo;
import alterio.data.ResultDevNetInfo;
import alterio.data.ResultEwayList;
import alterio.data.ResultModelList;
import alterio.data.ResultProjectInfo;
import alterio.data.ResultUnitInfo;
import alterio.data.ResultUnitList;

/**
 * Holds no per-request state. The shared pieces are the static instance, the static Gson used for
 * every typed parse, and TAG for logging. Every request is tagged with this one instance, so an
 * OkGo cancel by tag reaches pending requests from all methods at once.
 */
public class HttpHelperBySchool {

    ///BMS系统后台http请求
    private static HttpHelperBySchool helper = null;
    /**
     * Prefix for every Log.e call in this class. Successful responses are logged too, with their
     * whole body.
     */
    private String TAG = "HttpHelperBySchool";

    /**
     * Static, and created in getInstance alongside the instance, so it is non-null only once
     * getInstance has run. The typed lookups read it inside their response callbacks, which run
     * after the request returns.
     */
    private static Gson gsonInfo;

    /**
     * Result sink shared by all public methods. The model passed to onSuccess depends on the
     * method: a parsed Result object for list and detail lookups, the server's Message string for
     * create, edit, delete, upload and attribute calls, and the Data string for getModelInfoByID
     * and downDataByServer.
     */
    public interface HttpHelperCallBack {
        /**
         * iCode is 1 on every success path in this class, because onSuccess is reached only after
         * the body Code equals 1. Callers must cast model to the type that matches the method they
         * called.
         */
        void onSuccess(int iCode, Object model);

        /**
         * iCode here mixes three sources: the body Code when it is not 1, the HTTP status when it
         * is not 200 or the request failed, and whatever code the token refresh reported. A body
         * Code of 404 and an HTTP 404 therefore arrive looking the same.
         */
        void onError(int iCode, String strError);
    }

    //单例实现
    public static HttpHelperBySchool getInstance() {
        // The instance and the Gson are created together on the first call. Later calls return the
        // same object, so the request tag and the parser are shared by every caller.
        if (helper == null) {
            helper = new HttpHelperBySchool();
            gsonInfo = new Gson();
        }
        return helper;
    }

    //获取项目列表
    public void getAllProjectList(final BaseActivity baseActivity, final HttpHelperCallBack httpHelperCallBack) {
        // A null activity is allowed and simply runs the request without a dialog. Every exit path
        // below repeats the same null check before dismissing, so the dialog shown here is closed
        // whichever way the call ends.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        // The token check runs before any signing values are taken. When it reports a timeout, no
        // request is sent in this pass; the work continues only through the refresh callback.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    // The dialog is dismissed before the retry because the re-entry calls
                    // showAndMsg again. This keeps one show paired with one dismiss per attempt.
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    // Only a refresh code of 1 counts as success. The re-entry repeats the whole
                    // method, including the token check, with the original arguments. Any other
                    // code is forwarded with m cast to String, so the refresh must hand over a
                    // String in that case.
                    if (iCode == 1) {
                        getAllProjectList(baseActivity, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    // A refresh failure is passed on unchanged, and the dialog is closed first so
                    // the UI does not stay blocked.
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            // These values are taken only on the send path, just before the request is built. The
            // code relies on an array of at least three entries, used in order as Nonce, Signature
            // and TimeStamp.
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The project list sends no form parameters, only the auth and signing headers.
            // Access_Token is read at send time, so a re-entry after a refresh uses whatever value
            // HttpVolume holds by then.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/projectlist")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // OkGo delivers here once a response has arrived. The dialog is closed
                            // before branching, so both the parse path and the status-error path
                            // leave it dismissed.
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            // Only status 200 is parsed. Any other status, for example 401 or 500,
                            // goes straight to onError with that HTTP code and its reason text.
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/projectlist"
                                        + ",onSuccess，Info:" + strInfo);
                                // The business outcome is the Code field in the body, not the HTTP
                                // status. A 200 response whose body carries Code 0 is still
                                // reported as an error.
                                ResultProjectInfo result = gsonInfo.fromJson(strInfo, ResultProjectInfo.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    // Starts empty so that a response without a message still
                                    // reaches onError with text. Whatever type getMessage returns
                                    // is turned into text with toString.
                                    String strMsg = "";
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                // Logged with the label "response" to separate a received non-200
                                // reply from the transport failure handled in onError below.
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/projectlist"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // OkGo calls this when the request itself failed, for example on a
                            // timeout or with no network. The code and message OkGo puts on the
                            // response are forwarded as they are.
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/projectlist"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //获取网关列表
    public void getAllEwayListByProjectID(final BaseActivity baseActivity, final int iProjectID, final HttpHelperCallBack httpHelperCallBack) {
        // Same dialog, token and signing flow as getAllProjectList. The difference is the
        // ProjectId form field and the ResultEwayList handed to onSuccess.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        // When the refresh succeeds, control comes back to this method with the same iProjectID,
        // so a project selected before the token expired is still the one queried.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The parameters are final so that the anonymous refresh callback can
                        // capture them and pass them to this retry.
                        getAllEwayListByProjectID(baseActivity, iProjectID, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // iProjectID is posted as a form parameter, so project 12 goes out as ProjectId=12
            // next to the signing headers.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/gatewaylist")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ProjectId", iProjectID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            // Only status 200 reaches the Gson parse. Other statuses skip parsing
                            // and report the HTTP code.
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/gatewaylist"
                                        + ",onSuccess，Info:" + strInfo);
                                // Callers receive this ResultEwayList as the onSuccess model and
                                // must cast it to that type.
                                ResultEwayList result = gsonInfo.fromJson(strInfo, ResultEwayList.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    // A missing message leaves the text empty rather than passing
                                    // null to onError.
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/gatewaylist"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // The HTTP reason phrase becomes the error text, so the caller
                                // sees the transport message rather than a server message.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // The dialog is closed on transport failure too, so a dropped
                            // connection does not leave the screen blocked.
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/gatewaylist"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //分栋列表
    public void getAllBuildListByProjectID(final BaseActivity baseActivity, final int iProjectID, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches building and floor data for a project into ResultBuildFloorInfo. It posts the
        // project id the same way getAllEwayListByProjectID does.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        // The retry path and the direct path both end in the request below, so the caller gets one
        // outcome per call whether or not a refresh happened first.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // Re-enters with the same project id. A second expired-token result would
                        // trigger another refresh cycle before the request is sent.
                        getAllBuildListByProjectID(baseActivity, iProjectID, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The request goes to the building-floors list path with ProjectId as its only form
            // field.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/buildingfloorslist")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ProjectId", iProjectID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                // The whole body is logged before parsing, so a body that does not
                                // fit ResultBuildFloorInfo is still visible in the log.
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/buildingfloorslist"
                                        + ",onSuccess，Info:" + strInfo);
                                // The onSuccess model for this method is a ResultBuildFloorInfo.
                                ResultBuildFloorInfo result = gsonInfo.fromJson(strInfo, ResultBuildFloorInfo.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    // A body Code other than 1 is passed through as iCode, so
                                    // callers can tell server rejections apart by value.
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/buildingfloorslist"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Same cleanup as the other transport-failure handlers: close the
                                // dialog, log the failure, forward code and message.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/buildingfloorslist"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //户号信息
    public void getAllUnitInfoListByBuildID(final BaseActivity baseActivity, final int iFloorID, final HttpHelperCallBack httpHelperCallBack) {
        // Lists the units under a building element. The id arrives as iFloorID and is sent under
        // the field name ElemenId.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The refresh runs asynchronously. This method returns right away, and the result
            // comes later through the callback.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry keeps iFloorID unchanged, so the element being browsed
                        // survives a token refresh.
                        getAllUnitInfoListByBuildID(baseActivity, iFloorID, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The field is named ElemenId exactly as written here. The Java name iFloorID never
            // reaches the wire, so renaming the parameter does not change the request.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/elementrelationlist")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ElemenId", iFloorID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/elementrelationlist"
                                        + ",onSuccess，Info:" + strInfo);
                                // Parsed into ResultUnitList, which callers receive as the
                                // onSuccess model.
                                ResultUnitList result = gsonInfo.fromJson(strInfo, ResultUnitList.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    // On a rejected request the caller gets the server's own Code
                                    // and message text, not the HTTP status.
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/elementrelationlist"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Transport failures close the dialog in the same way the success
                                // path does.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/elementrelationlist"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //查询节点信息
    public void queryUnitInfoByID(final BaseActivity baseActivity, final int iUnitId, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches one node's details by id. The id is sent as the field Id and parsed into
        // ResultUnitInfo.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        // The expired-token branch sends nothing itself; it only arranges the retry.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry carries the same iUnitId, so the detail requested before the
                        // refresh is the one fetched after it.
                        queryUnitInfoByID(baseActivity, iUnitId, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The form has a single field, Id, holding iUnitId; for example unit 7 is posted as
            // Id=7.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/elementdetails")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("Id", iUnitId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/elementdetails"
                                        + ",onSuccess，Info:" + strInfo);
                                // The onSuccess model is a ResultUnitInfo.
                                ResultUnitInfo result = gsonInfo.fromJson(strInfo, ResultUnitInfo.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    // Text is taken from the message only when it is present;
                                    // otherwise the caller gets empty text with the server code.
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/elementdetails"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is reported with its HTTP code, which can
                                // overlap with server codes in the same iCode parameter.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // The dialog is dismissed before the error is forwarded, so the
                                // caller's error handler runs with the dialog already gone.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/elementdetails"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //新建节点信息
    public void createNewUnitInfo(final BaseActivity baseActivity, final String strCreateName, final int iProjectId, final int iParentID, final HttpHelperCallBack httpHelperCallBack) {
        // Creates a node under a parent within a project. The reply is read with JSONObject
        // instead of Gson because only Code and Message are used.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // A token refresh here delays the create until the refresh callback fires. The new
            // node is submitted only after a successful refresh.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // All four inputs are passed again on retry. Any parameter added to this
                        // method must be added here too, or it would be lost after a refresh.
                        createNewUnitInfo(baseActivity, strCreateName, iProjectId, iParentID, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // Posts Name, PId for the project id, ParentId, and Type set to 2. editNowUnitInfo
            // sends the same Type value.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/createelementrelation")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("Name", strCreateName)
                    .params("PId", iProjectId)
                    .params("ParentId", iParentID)
                    .params("Type", 2)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                // JSONObject throws JSONException when the body is not a JSON
                                // object. The catch below reports that with HTTP code 200 and the
                                // parser's message.
                                try {
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/createelementrelation"
                                            + ",onSuccess，Info:" + strInfo);
                                    // optInt gives 0 when Code is missing or not a number. A body
                                    // such as {"Message":"x"} is therefore reported as onError(0,
                                    // "x").
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // The create result is the server's Message string, not a
                                        // parsed object; callers get no id for the new node
                                        // through this callback.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    // The parse failure is printed and then still reported, so the
                                    // caller always learns that the create did not give a readable
                                    // reply.
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/createelementrelation"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status skips JSON parsing entirely and reports the
                                // HTTP code.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Transport failure is handled the same way as in the lookup
                                // methods.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/createelementrelation"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //修改节点信息
    public void editNowUnitInfo(final BaseActivity baseActivity, final String strCreateName, final int iProjectId, final int iParentId,
                                final int iTId, final int iUnitId, final HttpHelperCallBack httpHelperCallBack) {
        // Updates an existing node, identified by iUnitId, with a name, project, parent and TId.
        // The dialog and token handling are the same as in the create call.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // As in the other methods, an expired token postpones the edit until the refresh
            // callback runs.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry lists all six values in the declared order. Swapping two int
                        // arguments here would compile and silently send wrong ids.
                        editNowUnitInfo(baseActivity, strCreateName, iProjectId, iParentId, iTId, iUnitId, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // Maps the inputs to form fields: Name, PId, ParentId, Type (fixed at 2), TId, and Id
            // for the node being edited.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/editelementrelation")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("Name", strCreateName)
                    .params("PId", iProjectId)
                    .params("ParentId", iParentId)
                    .params("Type", 2)
                    .params("TId", iTId)
                    .params("Id", iUnitId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // Parsing the body as a JSONObject means an array or
                                    // plain-text reply falls into the JSONException handler below.
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/editelementrelation"
                                            + ",onSuccess，Info:" + strInfo);
                                    // A missing Code gives 0, so an empty object {} leads to
                                    // onError(0, ...) rather than a success.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // A successful edit hands the Message string to the
                                        // caller.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The HTTP status, 200 here, is used as the error code when
                                    // the body cannot be parsed, even though the transfer itself
                                    // succeeded.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/editelementrelation"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is forwarded without reading the body.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // The dialog is closed before the failure is reported.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/editelementrelation"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //删除节点信息
    public void removeNowUnitInfo(final BaseActivity baseActivity, final int iUnitId, final HttpHelperCallBack httpHelperCallBack) {
        // Deletes a node. The node id is sent under the field name DYId.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The delete is not sent while the token is reported expired; it waits for the
            // refresh.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry keeps the same iUnitId, so the same node is deleted once the
                        // refresh completes.
                        removeNowUnitInfo(baseActivity, iUnitId, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // DYId is the only form field, so deleting unit 7 posts DYId=7.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/deletedelement")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("DYId", iUnitId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // The delete reply is parsed with JSONObject, like the other
                                    // write calls.
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedelement"
                                            + ",onSuccess，Info:" + strInfo);
                                    // Success still depends on the body Code being 1, not just on
                                    // the 200 status.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // The caller receives the server's Message text on
                                        // success.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unparseable body is reported with code 200 and the JSON
                                    // parser's message.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedelement"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // The HTTP reason phrase becomes the error text.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedelement"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //新建网关信息
    public void addNewEwayInfo(final BaseActivity baseActivity, final EwayInfo ewayInfo, final HttpHelperCallBack httpHelperCallBack) {
        // Registers a gateway from an EwayInfo. The getters are read only on the send path, after
        // any refresh, so edits made to the object before then are what gets sent.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // After a refresh, the same EwayInfo is used to build the request.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The same EwayInfo reference is handed to the retry, not a separate copy.
                        addNewEwayInfo(baseActivity, ewayInfo, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // Eight EwayInfo getters feed the form: ProjectId, LDId, LCId, DYId, Name, Mac, IP and
            // IotId. ewayInfo must be non-null by the time this line runs.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/creategateway")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ProjectId", ewayInfo.getProjectId())
                    .params("LDId", ewayInfo.getLDId())
                    .params("LCId", ewayInfo.getLCId())
                    .params("DYId", ewayInfo.getDYId())
                    .params("Name", ewayInfo.getName())
                    .params("Mac", ewayInfo.getMac())
                    .params("IP", ewayInfo.getIP())
                    .params("IotId", ewayInfo.getIotId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // The gateway-create reply is read as a JSON object with Code
                                    // and Message fields.
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/creategateway"
                                            + ",onSuccess，Info:" + strInfo);
                                    // Code must be 1 for the new gateway to be reported as
                                    // created.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // onSuccess gets the server's Message string, not the
                                        // EwayInfo.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with code 200 and the parser
                                    // text.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/creategateway"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is forwarded as is.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Transport failures close the dialog before reporting.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/creategateway"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //删除网关信息
    public void removeNowEwayInfo(final BaseActivity baseActivity, final String strIotId, final HttpHelperCallBack httpHelperCallBack) {
        // Deletes a gateway by its IotId string rather than by a numeric id.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The token refresh gates the delete in the same way as in the other methods.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry passes the same strIotId.
                        removeNowEwayInfo(baseActivity, strIotId, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // IotId is the only form field, sent as the string the caller supplied.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/deletedgateway")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("IotId", strIotId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // The reply is parsed as a JSON object; a non-object body goes
                                    // to the catch below.
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedgateway"
                                            + ",onSuccess，Info:" + strInfo);
                                    // A missing Code yields 0 and is treated as an error.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // The caller receives the server's Message on a successful
                                        // delete.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse errors are reported with the HTTP code 200.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedgateway"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status goes to onError with its code and reason text.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/deletedgateway"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //获取项目下模板列表
    public void getAllModelListByProjectID(final BaseActivity baseActivity, final int iProjectId, final HttpHelperCallBack httpHelperCallBack) {
        // Lists the scene templates of a project, parsed into ResultModelList.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The template list is fetched only once the token is not reported as expired.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry uses the same iProjectId.
                        getAllModelListByProjectID(baseActivity, iProjectId, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The request posts ProjectId alone to the GatPIdByTemplate path, spelled exactly as
            // written.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/GatPIdByTemplate")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ProjectId", iProjectId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                // The body is logged before the Gson parse.
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/GatPIdByTemplate"
                                        + ",onSuccess，Info:" + strInfo);
                                // The onSuccess model for this method is a ResultModelList.
                                ResultModelList result = gsonInfo.fromJson(strInfo, ResultModelList.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    // A missing message gives empty error text.
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/GatPIdByTemplate"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // Non-200 replies are reported with their HTTP code.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/GatPIdByTemplate"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //保存节点下模板信息
    public void saveModelInfoByUnitID(final BaseActivity baseActivity, final int iProjectID, final int iUnitID, final String strModelName, final String strModelContent, final HttpHelperCallBack httpHelperCallBack) {
        // Saves a scene template for a unit. It posts to the v1 scene service host, unlike the
        // device calls, which use the v2 host.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The save waits for a token refresh when the token is reported expired.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry passes all five inputs again, in declared order, so the
                        // template name and content survive the refresh.
                        saveModelInfoByUnitID(baseActivity, iProjectID, iUnitID, strModelName, strModelContent, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // ProjectId, DYId (the unit), Name and Content go out as form strings. Structured
            // content must already be serialized by the caller.
            OkGo.<String>post("https://cloud.scene-api.example/api/v1/Http2/CreateSceneTemplate")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("ProjectId", iProjectID)
                    .params("DYId", iUnitID)
                    .params("Name", strModelName)
                    .params("Content", strModelContent)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // The save reply is parsed as a JSON object.
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/CreateSceneTemplate"
                                            + ",onSuccess，Info:" + strInfo);
                                    // A missing Code yields 0 and an error callback.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // The caller receives the server's Message string on a
                                        // successful save.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse failures are reported with code 200.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/CreateSceneTemplate"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is forwarded with its reason text.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/CreateSceneTemplate"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //提交数据包
    public void pushDataToServer(final BaseActivity baseActivity, final String strKey, final String strType, final String strData, final HttpHelperCallBack httpHelperCallBack) {
        // Uploads a data package by key and type. It is the only method here that does not consult
        // HttpVolume.isTimeOutByToken.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        // Signing values are taken immediately, because there is no refresh branch. The request
        // goes out even while HttpVolume reports the token as expired.
        String[] strRandomNumber = HttpVolume.getHttpParameter();
        // Only Nonce, Signature and TimeStamp headers are sent, with no Authorization header. The
        // form carries Key, Data and Type.
        OkGo.<String>post("https://cloud.scene-api.example/api/v1/Http2/UploadDataPackage")
                .tag(this).cacheMode(CacheMode.DEFAULT)
                .headers("Nonce", strRandomNumber[0])
                .headers("Signature", strRandomNumber[1])
                .headers("TimeStamp", strRandomNumber[2])
                .params("Key", strKey)
                .params("Data", strData)
                .params("Type", strType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (baseActivity != null) {
                            baseActivity.loadingDialog.dismiss();
                        }
                        if (response.code() == 200) {
                            try {
                                // The upload reply is read as a JSON object; a body that is not an
                                // object is caught below.
                                JSONObject strInfo = new JSONObject(response.body());
                                Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/UploadDataPackage"
                                        + ",onSuccess，Info:" + strInfo);
                                // A missing Code yields 0 and is reported through onError.
                                int iCode = strInfo.optInt("Code");
                                String strMsg = strInfo.optString("Message");
                                String strData = strInfo.optString("Data");
                                if (iCode == 1) {
                                    // The caller receives the server's Message string on success.
                                    httpHelperCallBack.onSuccess(iCode, strMsg);
                                } else {
                                    httpHelperCallBack.onError(iCode, strMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is reported with code 200.
                                httpHelperCallBack.onError(response.code(), e.getMessage());
                            }
                        } else {
                            Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/UploadDataPackage"
                                    + ",response,code:" + response.code() + "，Info:" + response.message());
                            // A non-200 status goes to onError without the body being read.
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (baseActivity != null) {
                            // Closes the dialog on transport failure.
                            baseActivity.loadingDialog.dismiss();
                        }
                        Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/UploadDataPackage"
                                + ",onError,code:" + response.code() + "，Info:" + response.message());
                        httpHelperCallBack.onError(response.code(), response.message());
                    }
                });
    }

    //服务端下载数据包
    public void downDataByServer(final BaseActivity baseActivity, final String strKey, final String strType, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches a data package by key and type from the v2 host. The token flow is the same as
        // in the lookups.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // Unlike pushDataToServer, this download goes through the token check first.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry keeps the same key and type.
                        downDataByServer(baseActivity, strKey, strType, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // Posts Key and Type only; the package content comes back in the reply.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/TransferDataPackage")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("Key", strKey)
                    .params("Type", strType)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    String strInfo1 = response.body();
                                    // The body is read twice, once as a string for the JSON parse
                                    // and once through the logged object.
                                    JSONObject strInfo = new JSONObject(strInfo1);
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/TransferDataPackage"
                                            + ",onSuccess，Info:" + strInfo);
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    // The nested Data object is read only when Code is 1. On
                                    // success the body is expected as
                                    // {"Code":1,"Data":{"Data":"..."}}, and the inner string is
                                    // what the caller receives.
                                    if (iCode == 1) {
                                        JSONObject objDs = strInfo.optJSONObject("Data");
                                        String strData = objDs.optString("Data");
                                        // Every ^ in the payload becomes a space before delivery;
                                        // for example "on^off" becomes "on off".
                                        strData = strData.replace("^"," ");
                                        // Unlike the other write-style calls, onSuccess here
                                        // carries the package text, not the Message.
                                        httpHelperCallBack.onSuccess(iCode, strData);
                                    } else {
                                        // A Code other than 1 leaves the Data field unread and
                                        // reports the Message.
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with code 200.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/TransferDataPackage"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is forwarded with its reason text.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/TransferDataPackage"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //查询某个模板信息
    public void getModelInfoByID(final BaseActivity baseActivity, final int iModelID, final HttpHelperCallBack httpHelperCallBack) {
        // Fetches one scene template's details by id from the v1 host.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }
        if (HttpVolume.isTimeOutByToken()) {
            // The detail fetch waits for a token refresh when needed.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry keeps the same iModelID.
                        getModelInfoByID(baseActivity, iModelID, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // Id is the only form field, holding iModelID.
            OkGo.<String>post("https://cloud.scene-api.example/api/v1/Http2/SceneTemplateDetails")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("Id", iModelID)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    JSONObject strInfo = new JSONObject(response.body());
                                    Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/SceneTemplateDetails"
                                            + ",onSuccess，Info:" + strInfo);
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    // optString turns Data into text even when it is a JSON object
                                    // or array. The caller therefore receives the template as raw
                                    // JSON text and must parse it.
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // Success passes the Data text rather than Message, as
                                        // downDataByServer does.
                                        httpHelperCallBack.onSuccess(iCode, strData);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with code 200.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/SceneTemplateDetails"
                                        + ",response,code:" + response.code() + "，Info:" + response.message());
                                // A non-200 status is forwarded with its reason text.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                // Closes the dialog on transport failure.
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, "https://cloud.scene-api.example/api/v1/Http2/SceneTemplateDetails"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    /**
     * THINGS
     */
    //发送控制指令
    public void sendCmdToService(final String strIotID, final String strSendData, final HttpHelperCallBack httpHelperCallBack) {
        // Sends a device attribute command. This method takes no activity, so both the refresh and
        // the request run with no dialog.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (iCode == 1) {
                        // The retry repeats the same target and payload. A command issued before
                        // the token expired is still sent, only later.
                        sendCmdToService(strIotID, strSendData, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            // The signing values are taken on the send path, as in the other methods.
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            JSONObject addr = new JSONObject();
            try {
                addr.put("WIFI_AP_BSSID", strSendData);
            } catch (JSONException error) {
                error.printStackTrace();
            }
            // The form carries IotId for the target device and Items holding strSendData as given.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/SetThingAttribute")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("IotId", strIotID)             //ID
                    .params("Items", strSendData)  //发送的数据
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response.code() == 200) {
                                try {
                                    JSONObject strInfo = new JSONObject(response.body());
                                    // The log line includes the target IotId and the data sent, so
                                    // each reply in the log can be matched to its command.
                                    Log.e(TAG, "https://device-api.example/api/v2/Http2/SetThingAttribute"
                                            + ",onSuccess，Info:" + strInfo + "\niotid：" + strIotID + ",data：" + strSendData);
                                    // A missing Code yields 0 and an error callback.
                                    int iCode = strInfo.optInt("Code");
                                    String strMsg = strInfo.optString("Message");
                                    String strData = strInfo.optString("Data");
                                    if (iCode == 1) {
                                        // The caller receives the server's Message on success.
                                        httpHelperCallBack.onSuccess(iCode, strMsg);
                                    } else {
                                        httpHelperCallBack.onError(iCode, strMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A parse failure is reported with code 200.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                // The non-200 log also carries the IotId and the payload for
                                // tracing.
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/SetThingAttribute"
                                        + ",response,code:" + response.code() + "，Info:" + response.message()
                                        + "\niotid：" + strIotID + ",data：" + strSendData);
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/SetThingAttribute"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message()
                                    + "\niotid：" + strIotID + ",data：" + strSendData);
                            // A transport failure is forwarded without any UI step, since no
                            // dialog was shown.
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //查询网关信息
    public void queryDevNetInfoByDevName(final String strDevName, final HttpHelperCallBack httpHelperCallBack) {
        // Looks up a device's network info by device name. There is no dialog, and the result is
        // parsed into ResultDevNetInfo.
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object m) {
                    if (iCode == 1) {
                        // The retry keeps the same device name.
                        queryDevNetInfoByDevName(strDevName, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) m);
                    }
                }

                @Override
                public void onError(int iCode, String strError) {
                    httpHelperCallBack.onError(iCode, strError);
                }
            });
        } else {
            String[] strRandomNumber = HttpVolume.getHttpParameter();
            // The lookup sends deviceName with a lower-case d, unlike the capitalized field names
            // used elsewhere. IotId is sent alongside it.
            OkGo.<String>post("https://device-api.example/api/v2/Http2/GetThingInfo")
                    .tag(this).cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", strRandomNumber[0])
                    .headers("Signature", strRandomNumber[1])
                    .headers("TimeStamp", strRandomNumber[2])
                    .params("IotId", "")             //ID
                    .params("deviceName", strDevName) //设备名称
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response.code() == 200) {
                                String strInfo = response.body();
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/GetThingInfo"
                                        + ",onSuccess，Info:" + strInfo);
                                // The onSuccess model for this method is a ResultDevNetInfo.
                                ResultDevNetInfo result = gsonInfo.fromJson(strInfo, ResultDevNetInfo.class);
                                if (result.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(result.getCode(), result);
                                } else {
                                    String strMsg = "";
                                    // A missing message gives empty error text.
                                    if (result.getMessage() != null)
                                        strMsg = result.getMessage().toString();
                                    httpHelperCallBack.onError(result.getCode(), strMsg);
                                }
                            } else {
                                // This non-200 branch is logged with the label "onError", so log
                                // searches cannot tell it apart from a transport failure of this
                                // call.
                                Log.e(TAG, "https://device-api.example/api/v2/Http2/GetThingInfo"
                                        + ",onError,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Log.e(TAG, "https://device-api.example/api/v2/Http2/GetThingInfo"
                                    + ",onError,code:" + response.code() + "，Info:" + response.message());
                            // A transport failure is forwarded with OkGo's code and message.
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }
}
