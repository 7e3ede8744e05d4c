/*
 * Wraps six calls to a remote service for timed scene tasks and smart scenes: reading the timer
 * list, reading the scene list, and saving, deleting, editing and enabling or disabling a task.
 * Every public method follows one pattern. It shows the activity's loading dialog and asks
 * HttpVolume whether the access token has expired. If it has, it refreshes the token and calls
 * itself again. Otherwise it posts form parameters through OkGo with bearer and signature headers,
 * then turns the reply into a single onSuccess or onError call on the HttpHelperCallBack it was
 * given. The singleton and the Gson instance are shared static state, and both are set up only in
 * getInstance.
 */
package alterio.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import alterio.BaseActivity;
import alterio.data.ResultSceneByGrade;
import alterio.data.ResultTimerListInfo;

/**
 * Holds no per-request state. Every value a request needs travels in the method arguments or is
 * captured by the anonymous callbacks, so several requests can be in flight through the one
 * instance.
 */
public class HttpHelperByTimer {

    /**
     * Starts every log line these callbacks write, and each line also includes the endpoint URL,
     * so a log entry shows which call produced it.
     */
    private String TAG = "HttpHelperByTimer";

    /**
     * Parses replies for the two list requests. It is assigned only inside getInstance, so
     * getTimerListByValue and getSceneListByValue depend on getInstance having run before them.
     */
    private static Gson gsonInfo;
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static HttpHelperByTimer helper;

    /**
     * The null check makes the first call build both the helper and the Gson instance together, so
     * later calls reuse the same pair.
     */
    public static HttpHelperByTimer getInstance() {
        if (helper == null) {
            helper = new HttpHelperByTimer();
            gsonInfo = new Gson();
        }
        return helper;
    }

    //获取定时配置（同等级各项）
    public void getTimerListByValue(
            BaseActivity baseActivity,
            int iStype, int iPid, int iLDid, int iLCid, int iDYid,
            HttpHelperCallBack httpHelperCallBack) {

        // The dialog opens before the token check so that it also covers a token refresh. A null
        // activity is allowed: the request still runs, just without any dialog.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            // When the token has expired, no request is sent yet. The refresh result decides
            // whether this method runs again or the caller receives the error.
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        // The dialog is dismissed before the retry because the re-entered method
                        // opens it again at its start. Without this step the dialog would be shown
                        // twice.
                        baseActivity.loadingDialog.dismiss();
                    }
                    // A code of 1 means the refresh succeeded. The same arguments are then
                    // replayed, so the token check runs again against the new token before the
                    // request is built.
                    if (iCode == 1) {
                        getTimerListByValue(baseActivity, iStype, iPid, iLDid, iLCid, iDYid, httpHelperCallBack);
                    } else {
                        // A failed refresh passes its own code and info object straight to the
                        // caller as the error message. No request is made in that case.
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    // Transport-level refresh failures end the call in the same way, with the
                    // dialog closed first.
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/GetScenarioPlanningTask";
            // The array is read by position: index 0 goes in Nonce, 1 in Signature and 2 in
            // TimeStamp. It must therefore hold at least three entries.
            String[] token = HttpVolume.getHttpParameter();

            // Tagging with this helper lets OkGo cancel these requests by that tag. The five ints
            // go as form parameters exactly as the caller passed them, and the query filters on
            // them on the server side.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("SType", iStype)
                    .params("PId", iPid)
                    .params("LDId", iLDid)
                    .params("LCId", iLCid)
                    .params("DYId", iDYid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // In every callback branch the dialog is closed first, so it cannot
                            // stay open whatever the outcome.
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            // Replies other than HTTP 200 never reach the parser. They are
                            // reported with the HTTP code and reason phrase.
                            if (response.code() == 200) {
                                Log.e(TAG, uuRl + ",onSuccess，Info:" + response.body());
                                // The body is mapped with Gson into ResultTimerListInfo. A body
                                // that is not a JSON object is reported through onError.
                                ResultTimerListInfo resultInfo = null;
                                try {
                                    // An empty body makes Gson return null rather than throw, so
                                    // it reaches the same null check as a body that fails to
                                    // parse.
                                    resultInfo = gsonInfo.fromJson(response.body(), ResultTimerListInfo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (resultInfo == null) {
                                    // The HTTP code, which is 200 on this path, is what the caller
                                    // sees when the body could not be mapped.
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }

                                //先筛选
                                List<ResultTimerListInfo.DataBean> dataInfoVolume = new ArrayList<>();
                                List<ResultTimerListInfo.DataBean> dataInfoVolume_in = resultInfo.getData();
                                if (dataInfoVolume_in != null) {
                                    for (ResultTimerListInfo.DataBean dataInfo : dataInfoVolume_in) {
                                        // Only entries whose SType matches the requested type are
                                        // kept. For example, a reply with entries of SType 1, 2
                                        // and 1, requested with iStype 1, delivers the two entries
                                        // of type 1 in the order the server sent them.
                                        if (dataInfo.getSType() == iStype) {
                                            //筛选同类别
                                            dataInfoVolume.add(dataInfo);
                                        }
                                    }
                                }

                                // The server's own Code field decides the outcome, independent of
                                // the HTTP status. Only 1 counts as success, and the filtered list
                                // is then the payload.
                                if (resultInfo.getCode() == 1) {
                                    httpHelperCallBack.onSuccess(resultInfo.getCode(), dataInfoVolume);
                                } else {
                                    // When the reply carries no Message, the caller gets an empty
                                    // string rather than null. Any non-null Message is converted
                                    // with toString whatever its parsed type.
                                    String sInfo = "";
                                    if (resultInfo.getMessage() != null) {
                                        sInfo = resultInfo.getMessage().toString();
                                    }
                                    httpHelperCallBack.onError(resultInfo.getCode(), sInfo);
                                }
                            } else {
                                Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                                // Reached for HTTP codes other than 200 that OkGo still delivers
                                // to onSuccess.
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            // Network failures and failed responses arrive here. The code and
                            // message come straight from OkGo's response object.
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //获取智能场景列表
    public void getSceneListByValue(
            BaseActivity baseActivity,
            int iStype, int iPid, int iLDid, int iLCid, int iDYid,
            HttpHelperCallBack httpHelperCallBack) {

        // Same token, header and dialog flow as getTimerListByValue, with the same five parameters
        // but a different endpoint. The parsed reply is passed on whole, with no filtering by
        // type.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        // Closed here because the retry below reopens it.
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // Replays the request with the original arguments once the token refresh
                        // reports code 1.
                        getSceneListByValue(baseActivity, iStype, iPid, iLDid, iLCid, iDYid, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/GetSmartSceneList";
            String[] token = HttpVolume.getHttpParameter();

            // Identical headers and parameters to the timer-list request. Only the URL differs.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("SType", iStype)
                    .params("PId", iPid)
                    .params("LDId", iLDid)
                    .params("LCId", iLCid)
                    .params("DYId", iDYid)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                Log.e(TAG, uuRl + ",onSuccess，Info:" + response.body());
                                ResultSceneByGrade resultInfo = null;
                                try {
                                    // Maps into ResultSceneByGrade. As in the timer list, an empty
                                    // or unparsable body leaves resultInfo null.
                                    resultInfo = gsonInfo.fromJson(response.body(), ResultSceneByGrade.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (resultInfo == null) {
                                    httpHelperCallBack.onError(response.code(), response.message());
                                    return;
                                }

                                if (resultInfo.getCode() == 1) {
                                    // Success hands over the whole ResultSceneByGrade object as
                                    // the payload, so callers must cast it to that type.
                                    httpHelperCallBack.onSuccess(resultInfo.getCode(), resultInfo);
                                } else {
                                    String sInfo = "";
                                    if (resultInfo.getMessage() != null) {
                                        sInfo = resultInfo.getMessage().toString();
                                    }
                                    // A non-1 server Code is reported with the server's message,
                                    // or an empty string if the reply has none.
                                    httpHelperCallBack.onError(resultInfo.getCode(), sInfo);
                                }
                            } else {
                                Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //保存伪定时
    public void setTimerInfoByValue(
            BaseActivity baseActivity,
            ResultTimerListInfo.DataBean timerInfoCache,
            HttpHelperCallBack httpHelperCallBack) {

        // Sends a whole DataBean to the save endpoint. Unlike the two list calls, the reply is
        // read with org.json instead of Gson and only its Code and Message are used.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The same DataBean reference is passed into the retry, so any change made
                        // to it meanwhile is what gets sent.
                        setTimerInfoByValue(baseActivity, timerInfoCache, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/SetScenarioPlanningTask";
            String[] token = HttpVolume.getHttpParameter();

            // Every form field is taken from the bean, including the cron text, the enabled flag
            // and the scene name. No Id is sent, unlike the update and delete calls.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("SType", timerInfoCache.getSType())
                    .params("Cron", timerInfoCache.getCronContent())
                    .params("PId", timerInfoCache.getPId())
                    .params("LDId", timerInfoCache.getLDId())
                    .params("LCId", timerInfoCache.getLCId())
                    .params("DYId", timerInfoCache.getDYId())
                    .params("Enabled", timerInfoCache.isEnabled())
                    .params("SceneName", timerInfoCache.getSceneName())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    // A body that is not a JSON object throws JSONException, which
                                    // the catch below turns into an onError call.
                                    JSONObject jsonInfo = new JSONObject(response.body());
                                    Log.e(TAG, uuRl + ",onSuccess，Info:" + jsonInfo);
                                    // optInt gives 0 when Code is absent or not numeric, so such a
                                    // reply takes the error branch.
                                    int iCode = jsonInfo.optInt("Code");
                                    // optString gives an empty string when Message is absent, so
                                    // callers always receive a non-null message on this path.
                                    String sMessage = jsonInfo.optString("Message");
                                    jsonInfo.optString("Data");

                                    if (iCode == 1) {
                                        // On success the payload is the server's Message string,
                                        // not the saved task.
                                        httpHelperCallBack.onSuccess(iCode, sMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, sMessage);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse failures are reported with HTTP code 200 and the
                                    // parser's message rather than a server Code.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, uuRl + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //删除伪定时
    public void deleteTimerInfoByValue(
            BaseActivity baseActivity,
            ResultTimerListInfo.DataBean dataInfo,
            HttpHelperCallBack httpHelperCallBack) {

        // Deletion is identified by the bean's Id alone. Every other field of the bean is ignored.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The retry receives the same bean, so the Id is read again only when the
                        // request is actually built.
                        deleteTimerInfoByValue(baseActivity, dataInfo, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/DelScenarioPlanningTask";
            String[] token = HttpVolume.getHttpParameter();

            // Only Id is sent as a form parameter, besides the shared signature headers.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("Id", dataInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonInfo = new JSONObject(response.body());
                                    Log.e(TAG, uuRl + ",onSuccess，Info:" + jsonInfo);
                                    // The delete reply is read the same way as the save reply:
                                    // Code decides, and Message becomes the payload or the error
                                    // text.
                                    int iCode = jsonInfo.optInt("Code");
                                    String sMessage = jsonInfo.optString("Message");
                                    jsonInfo.optString("Data");

                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, sMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, sMessage);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed body ends the call with HTTP code 200 and the
                                    // JSONException message.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, uuRl + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //只修改伪定时的执行时间、状态、伪定时名称
    public void updateTimerInfoByValue(
            BaseActivity baseActivity,
            ResultTimerListInfo.DataBean dataInfo,
            HttpHelperCallBack httpHelperCallBack) {

        // Edits an existing task in place. Only the cron text, enabled flag and scene name change,
        // and the bean's Id selects the task.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        updateTimerInfoByValue(baseActivity, dataInfo, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/UpdateScenarioPlanningTask";
            String[] token = HttpVolume.getHttpParameter();

            // Sends just the four fields that this call changes. SType, PId and the other grade
            // fields are not included.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("Cron", dataInfo.getCronContent())
                    .params("Enabled", dataInfo.isEnabled())
                    .params("SceneName", dataInfo.getSceneName())
                    .params("Id", dataInfo.getId())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonInfo = new JSONObject(response.body());
                                    Log.e(TAG, uuRl + ",onSuccess，Info:" + jsonInfo);
                                    // A missing Code counts as 0 and is reported as an error,
                                    // along with whatever Message the body holds.
                                    int iCode = jsonInfo.optInt("Code");
                                    String sMessage = jsonInfo.optString("Message");
                                    jsonInfo.optString("Data");

                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, sMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, sMessage);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, uuRl + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    //只更新智能场景伪定时-执行状态
    public void updateTimerEnableByGrade(
            BaseActivity baseActivity,
            int iCtrType, int iSType, int iGradeID, boolean isEnable,
            HttpHelperCallBack httpHelperCallBack) {

        // Turns timed tasks on or off for one grade instead of one task. The caller supplies the
        // control type, the scene type, the grade id and the new state directly, so no DataBean is
        // involved.
        if (baseActivity != null) {
            baseActivity.loadingDialog.showAndMsg("请稍后...");
        }

        //判断token是否过期
        if (HttpVolume.isTimeOutByToken()) {
            HttpVolume.getNewToken(new HttpVolume.GetNewTokenCallBack() {
                @Override
                public void onSuccess(int iCode, Object sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    if (iCode == 1) {
                        // The boolean is captured with the other arguments, so the retry sends the
                        // same enable state that was first requested.
                        updateTimerEnableByGrade(baseActivity, iCtrType, iSType, iGradeID, isEnable, httpHelperCallBack);
                    } else {
                        httpHelperCallBack.onError(iCode, (String) sInfo);
                    }
                }

                @Override
                public void onError(int iCode, String sInfo) {
                    if (baseActivity != null) {
                        baseActivity.loadingDialog.dismiss();
                    }
                    httpHelperCallBack.onError(iCode, sInfo);
                }
            });

        } else {
            String uuRl = "https://api.vendor.example/api/v2/Http2/ChangeScenarioPlanningStatus";
            String[] token = HttpVolume.getHttpParameter();

            // The grade id goes in the Id field, the same form key that the delete and update
            // calls use for a task's own id.
            OkGo.<String>post(uuRl).tag(this)
                    .cacheMode(CacheMode.DEFAULT)
                    .headers("Authorization", "Bearer " + HttpVolume.Access_Token)
                    .headers("Nonce", token[0])
                    .headers("Signature", token[1])
                    .headers("TimeStamp", token[2])
                    .params("CType", iCtrType)
                    .params("SType", iSType)
                    .params("Id", iGradeID)
                    .params("Enabled", isEnable)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonInfo = new JSONObject(response.body());
                                    Log.e(TAG, uuRl + ",onSuccess，Info:" + jsonInfo);
                                    // Handled like the other write calls: only a Code of exactly 1
                                    // triggers onSuccess, with the Message text as its payload.
                                    int iCode = jsonInfo.optInt("Code");
                                    String sMessage = jsonInfo.optString("Message");
                                    jsonInfo.optString("Data");

                                    if (iCode == 1) {
                                        httpHelperCallBack.onSuccess(iCode, sMessage);
                                    } else {
                                        httpHelperCallBack.onError(iCode, sMessage);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reports a body that is not a JSON object, with the parser's
                                    // message as the text.
                                    httpHelperCallBack.onError(response.code(), e.getMessage());
                                }
                            } else {
                                Log.e(TAG, uuRl + ",response,code:" + response.code() + "，Info:" + response.message());
                                httpHelperCallBack.onError(response.code(), response.message());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (baseActivity != null) {
                                baseActivity.loadingDialog.dismiss();
                            }
                            Log.e(TAG, uuRl + ",onError,code:" + response.code() + "，Info:" + response.message());
                            // Network and response failures close the dialog and pass OkGo's code
                            // and message through unchanged.
                            httpHelperCallBack.onError(response.code(), response.message());
                        }
                    });
        }
    }

    /**
     * Every method above ends in exactly one call to one of these two methods.
     */
    public interface HttpHelperCallBack {
        /**
         * The payload type depends on the call. The timer list delivers a List of DataBean, the
         * scene list a ResultSceneByGrade, and the four write calls the server's Message string.
         * The code is always 1 here.
         */
        void onSuccess(int iCode, Object httpInfo);

        /**
         * The code may be an HTTP status, a server Code or a token-refresh code, depending on
         * where the call failed. The text may be empty.
         */
        void onError(int iCode, String sInfo);
    }
}
