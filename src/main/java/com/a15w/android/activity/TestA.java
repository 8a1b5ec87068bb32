/*
 * Issues chains of HTTP requests on OkHttp's background threads and only logs what comes back,
 * binding no views. loadData fetches a video description wrapped in a callback call, strips the
 * wrapper and logs an address built from the first entry's base URL, file name and key. A separate
 * chain starts at requestPlayerInfo: its parsed result supplies a user id, a header list and a
 * template list that requestUserHotInfo and requestTcall both read, and those two are enqueued
 * back to back, so they run concurrently with no order between them. Responses shaped like
 * name(...) are unwrapped by extractJsonBody, and the battle response is turned into ThirdBackBean
 * entries by hand in parseBattleData.
 */
package com.a15w.android.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.GameInitInfoBean;
import com.a15w.android.bean.SecondBackBean;
import com.a15w.android.bean.ThirdBackBean;
import com.a15w.android.bean.VideoResourceBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import unnamed.JsonUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request builds its own OkHttpClient, so no connection pool or cache is shared between
 * calls, and every callback runs off the main thread.
 */
public class TestA extends BaseActivity {

    /**
     * Left empty: results are only written to the log.
     */
    @Override
    public void initViews() {


    }

    @Override
    public void loadData() {



        // The query asks for JSON wrapped in a callback named v, which is why onResponse later
        // cuts the wrapper off by fixed offsets.
        requestVideoInfo("http://sec.video.qq.com/p/h5vv.video/getinfo?callback=v&otype=json&vids=a0367jpwe2u&platform=11001");

    }
    /**
     * Returns null for null input; otherwise the decoded bytes become a String in the platform's
     * default charset. Malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String data) {
        String result = null;
        if (data != null) {
            result = new String(Base64.decode(data.getBytes() , Base64.DEFAULT));
        }
        return result;
    }
    private void requestVideoInfo(String url) {

        OkHttpClient cache = new OkHttpClient();


        Request.Builder requestBuilder = new Request.Builder();




        // HttpUrl.parse returns null for a string it cannot parse, and newBuilder would then throw
        // NullPointerException, so the URL passed in must be well formed.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

        requestBuilder.url(builder.build());

        Call call  = cache.newCall(requestBuilder.build());
        // enqueue returns at once; onFailure or onResponse is later called on an OkHttp worker
        // thread.
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wl","不成功");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回的数据
                    String body = response.body().string();

                    // A length above 3 keeps substring(2, length-1) non-empty. For v({"a":1}),
                    // length 10, substring(2, 9) drops the two-character prefix v( and the final
                    // ), leaving {"a":1}. The fixed offset 2 holds only because the callback name
                    // is one character.
                    if (!TextUtils.isEmpty(body) && body.length()>3){
                        //去掉回调函数的包装
                        String end=body.substring(2,(body.length()-1));
                        VideoResourceBean bean = JsonUtil.fromJson(end,VideoResourceBean.class);

                        // Each level of vl.vi[0].ul.ui[0] is checked for null or emptiness before
                        // the next is read; any gap logs the same message and stops.
                        if (bean != null ){
                            if (bean.getVl() != null){
                                if (bean.getVl().getVi()!=null && !bean.getVl().getVi().isEmpty()){
                                    if (bean.getVl().getVi().get(0)!=null){
                                        if (bean.getVl().getVi().get(0).getUl()!=null){
                                            if (bean.getVl().getVi().get(0).getUl().getUi()!=null && !bean.getVl().getVi().get(0).getUl().getUi().isEmpty()){
                                                if (bean.getVl().getVi().get(0).getUl().getUi().get(0)!=null){
                                                    // Concatenates the first ui entry's url, vi[0].fn
                                                    // and ?vkey= plus vi[0].fvkey with no separator
                                                    // added. For example, url B/, fn a.mp4 and key K
                                                    // give B/a.mp4?vkey=K, so the url must already end
                                                    // with its separator.
                                                    String result=bean.getVl().getVi().get(0).getUl().getUi().get(0).getUrl()+bean.getVl().getVi().get(0).getFn()+
                                                            "?vkey="+bean.getVl().getVi().get(0).getFvkey();

                                                    Log.e("wl","result=="+result);

                                                }else {
                                                    Log.e("wl","获取错误");
                                                }
                                            }else {
                                                Log.e("wl","获取错误");
                                            }
                                        }else {
                                            Log.e("wl","获取错误");
                                        }
                                    }else {
                                        Log.e("wl","获取错误");
                                    }
                                }else {
                                    Log.e("wl","获取错误");
                                }
                            }else {
                                Log.e("wl","获取错误");
                            }
                        }else {
                            Log.e("wl","获取错误");
                        }


                    }


                }else {
                    // On the success path, string() reads the whole body and closes it; here the
                    // body is closed without being read.
                    response.body().close();
                    Log.e("wl","1不成功");
                }
            }
        });


    }

    //用户基本信息
    private void requestPlayerInfo() {

        OkHttpClient cache = new OkHttpClient();
        // Starts empty so the variable has a value after the catch block below.
        String formats="";

        Request.Builder requestBuilder = new Request.Builder();

        try {
            // URLDecoder.decode only turns %XX and + back into characters. These literal names
            // contain neither, so they pass through unchanged, and OkHttp percent-encodes the
            // non-ASCII path segments when the URL is parsed.
            formats = "http://203.0.113.10/lol/index.php/TGPSdk/execute/api/get_playerinfo/playername/"
                    + URLDecoder.decode("SAMPLEPLAYER", "UTF-8") + "/servername/"
                    + URLDecoder.decode("电信四", "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception does not
            // occur for these calls.
            e.printStackTrace();
        }

        HttpUrl.Builder builder = HttpUrl.parse(formats).newBuilder();

        requestBuilder.url(builder.build());

        Call call  = cache.newCall(requestBuilder.build());
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wl","不成功");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回的数据
                    String body = response.body().string();


                    // One parsed bean feeds both follow-up requests below.
                    GameInitInfoBean bean = JsonUtil.fromJson(body, GameInitInfoBean.class);

                    if (bean != null) {
                        // Both calls only enqueue and return, so the two requests overlap, and
                        // either response may arrive first.
                        requestUserHotInfo(bean);
                        requestTcall(bean);
                    }


                }else {
                    Log.e("wl","1不成功");
                }
            }
        });


    }

    /**
     * 第二个请求
     */
    private void requestUserHotInfo(GameInitInfoBean bean) {

        OkHttpClient cache = new OkHttpClient();


        Request.Builder requestBuilder = new Request.Builder();


        HttpUrl.Builder builder = HttpUrl.parse("http://api.pallas.tgp.qq.com/core/get_user_hot_info").newBuilder();
        // area_id is fixed at 5, the same value requestTcall substitutes for %d.
        builder.addQueryParameter("area_id", "5");
        builder.addQueryParameter("qquin", bean.getQquin());
        builder.addQueryParameter("callback", "getUserDataCallBack");
        builder.addQueryParameter("dtag", "profile");
        // Milliseconds times 1000 give a microsecond-scale number, e.g. 1700000000000 becomes
        // 1700000000000000, which still fits easily in a long before it is turned into a decimal
        // string.
        builder.addQueryParameter("t", System.currentTimeMillis()*1000+"");


        // Copies every key/value pair from the player-info result onto this request. addHeader
        // appends rather than replaces, so a repeated key is sent more than once. getHeaders()
        // must not return null.
        for (int i=0 ; i<bean.getHeaders().size() ; i++){
            requestBuilder.addHeader(
                    bean.getHeaders().get(i).getKey(),
                    bean.getHeaders().get(i).getValue());
        }


            requestBuilder.url(builder.build());





        Call call  = cache.newCall(requestBuilder.build());
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wl","2不成功");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回的数据
                    String body = response.body().string();


                    // The response has the form getUserDataCallBack(...). extractJsonBody returns
                    // an empty string when the text doesn't split into exactly three pieces on
                    // '('.
                    SecondBackBean bean = JsonUtil.fromJson(extractJsonBody(body), SecondBackBean.class);

                    if (bean != null) {
                        Log.e("wl","body2="+bean.getData().getName());
                    }


                }else {
                    Log.e("wl","2不成功");
                }
            }
        });

    }
    /**
     * 第三个调用方法
     */
    private void requestTcall(GameInitInfoBean bean) {

        OkHttpClient cache = new OkHttpClient();


        Request.Builder requestBuilder = new Request.Builder();


        HttpUrl.Builder builder = HttpUrl.parse("http://api.pallas.tgp.qq.com/core/tcall").newBuilder();

        // The callback value is a fixed prefix followed by the current time in microsecond scale,
        // computed the same way as t in requestUserHotInfo.
        builder.addQueryParameter("callback", "jQuery17205433208915300043_"+System.currentTimeMillis()*1000);
        // p is the template list joined into one string, with %@ replaced by the user id and %d by
        // area 5, then wrapped in brackets.
        builder.addQueryParameter("p",  replacePlaceholders(bean.getP_list(),bean.getQquin(),"5"));
        builder.addQueryParameter("_cache_time",  "300");

        // The URL is set before the headers here and after them in requestUserHotInfo;
        // Request.Builder just collects both until build(), so the order does not matter.
        requestBuilder.url(builder.build());


        for (int i=0 ; i<bean.getHeaders().size() ; i++){
            requestBuilder.addHeader(
                    bean.getHeaders().get(i).getKey(),
                    bean.getHeaders().get(i).getValue());

        }




        Call call  = cache.newCall(requestBuilder.build());
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("wl","3不成功");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //返回的数据
                    String body = response.body().string();

                    // Parsing runs on the worker thread, and an empty string from extractJsonBody
                    // is passed on unchanged.
                    parseBattleData(extractJsonBody(body));


                }else {
                    Log.e("wl","3不成功");
                }
            }
        });

    }

    /**
     * Builds ThirdBackBean field by field rather than through direct Gson binding, because
     * batt_sum_info may arrive either as an array or as a single object; both shapes end up as a
     * list.
     */
    private void parseBattleData(String data) {
        ThirdBackBean bean=new ThirdBackBean();
        Gson gson=new Gson();
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(data);
        JsonObject jsonObject = null;
        // Any top-level value other than an object returns without logging.
        if (jsonElement.isJsonObject()) {
            jsonObject = jsonElement.getAsJsonObject();
        } else {
            return;
        }

        JsonArray jsonArray = null;
        // Each element of the data array becomes one DataBean in the output list.
        jsonArray=jsonObject.getAsJsonArray("data");

        List<ThirdBackBean.DataBean> datas=new ArrayList<>();


        for (JsonElement element:jsonArray){
            ThirdBackBean.DataBean dataBean=new ThirdBackBean.DataBean();
            // A non-object element is still added as an empty DataBean, so the output list keeps
            // the same length as the input array.
            if (element.isJsonObject()){
                JsonObject jsonData = element.getAsJsonObject();
                // result is read with no presence check, whereas list_num falls back to 0 when the
                // key is absent.
                dataBean.setResult(jsonData.getAsJsonPrimitive("result").getAsInt());

                JsonPrimitive list_num=jsonData.getAsJsonPrimitive("list_num");
                if (list_num==null){
                    dataBean.setList_num(0);
                }else {
                    dataBean.setList_num(list_num.getAsInt());
                }

                // Starts empty, so a missing or null batt_sum_info gives an empty list rather than
                // null.
                List<ThirdBackBean.DataBean.BattSumInfoBean> battSumInfoBeanList=new ArrayList<>();
                JsonElement  jsonBattSumInfo=jsonData.get("batt_sum_info");
                //batt_sum_info 可能是数组，也可能是单个对象
                if (jsonBattSumInfo != null && jsonBattSumInfo.isJsonArray()){
                    JsonArray jsonArray2 =null;
                    jsonArray2=jsonData.getAsJsonArray("batt_sum_info");
                    if (jsonArray2.isJsonArray()){
                        // Each array element must be an object carrying all ten keys;
                        // last_battle_time is kept as a string and the other nine as ints.
                        for (JsonElement battSumInfo:jsonArray2){
                            ThirdBackBean.DataBean.BattSumInfoBean battSumInfoBean=new ThirdBackBean.DataBean.BattSumInfoBean();
                            JsonObject battSumInfoObject=battSumInfo.getAsJsonObject();
                            battSumInfoBean.setBattle_type(battSumInfoObject.getAsJsonPrimitive("battle_type").getAsInt());
                            battSumInfoBean.setLast_battle_time(battSumInfoObject.getAsJsonPrimitive("last_battle_time").getAsString());
                            battSumInfoBean.setTotal_num(battSumInfoObject.getAsJsonPrimitive("total_num").getAsInt());
                            battSumInfoBean.setWin_num(battSumInfoObject.getAsJsonPrimitive("win_num").getAsInt());
                            battSumInfoBean.setLose_num(battSumInfoObject.getAsJsonPrimitive("lose_num").getAsInt());
                            battSumInfoBean.setLeave_num(battSumInfoObject.getAsJsonPrimitive("leave_num").getAsInt());
                            battSumInfoBean.setReserved2(battSumInfoObject.getAsJsonPrimitive("reserved2").getAsInt());
                            battSumInfoBean.setTier(battSumInfoObject.getAsJsonPrimitive("tier").getAsInt());
                            battSumInfoBean.setQueue(battSumInfoObject.getAsJsonPrimitive("queue").getAsInt());
                            battSumInfoBean.setWin_point(battSumInfoObject.getAsJsonPrimitive("win_point").getAsInt());
                            battSumInfoBeanList.add(battSumInfoBean);
                        }
                    }
                }

                // The single-object shape becomes a one-element list, so a reader sees a list
                // either way.
                if (jsonBattSumInfo != null && jsonBattSumInfo.isJsonObject()){
                    JsonObject jsonObject2 =null;
                    jsonObject2 =jsonData.getAsJsonObject("batt_sum_info");
                    ThirdBackBean.DataBean.BattSumInfoBean battSumInfoBean=new ThirdBackBean.DataBean.BattSumInfoBean();
                    battSumInfoBean.setBattle_type(jsonObject2.getAsJsonPrimitive("battle_type").getAsInt());
                    battSumInfoBean.setLast_battle_time(jsonObject2.getAsJsonPrimitive("last_battle_time").getAsString());
                    battSumInfoBean.setTotal_num(jsonObject2.getAsJsonPrimitive("total_num").getAsInt());
                    battSumInfoBean.setWin_num(jsonObject2.getAsJsonPrimitive("win_num").getAsInt());
                    battSumInfoBean.setLose_num(jsonObject2.getAsJsonPrimitive("lose_num").getAsInt());
                    battSumInfoBean.setLeave_num(jsonObject2.getAsJsonPrimitive("leave_num").getAsInt());
                    battSumInfoBean.setReserved2(jsonObject2.getAsJsonPrimitive("reserved2").getAsInt());
                    battSumInfoBean.setTier(jsonObject2.getAsJsonPrimitive("tier").getAsInt());
                    battSumInfoBean.setQueue(jsonObject2.getAsJsonPrimitive("queue").getAsInt());
                    battSumInfoBean.setWin_point(jsonObject2.getAsJsonPrimitive("win_point").getAsInt());
                    battSumInfoBeanList.add(battSumInfoBean);
                }

                dataBean.setBatt_sum_info(battSumInfoBeanList);

            }
            datas.add(dataBean);
            // The same list is set again on every pass, so after the loop the bean holds every
            // entry. The log line below prints the list as it has grown so far.
            bean.setData(datas);
            Log.e("wl","datas==="+datas);
        }







    }


    /**
     * 替换占位符
     */
    public String replacePlaceholders(List<String> datas,String qquin,String area_id){
        // A null or empty list returns an empty string with no brackets.
        String result="";
        if (datas!=null && datas.size()!=0){
            StringBuffer stringBuffer=new StringBuffer();
            for (int i=0;i<datas.size();i++){

                // Entries are joined with no separator.
                stringBuffer.append(datas.get(i).toString());
            }
            String base64=stringBuffer.toString();
            // %@ is replaced first and then %d. For ["a%@", "b%d"] with qquin 7 and area_id 5, the
            // joined text a%@b%d becomes a7b5 and the result is [a7b5]. replaceAll treats $ and \
            // in the replacement text as special characters.
            String reBase64=base64.replaceAll("%@",qquin);
            reBase64=reBase64.replaceAll("%d",area_id);
            result="["+reBase64+"]";
            Log.e("wl","替换后==="+result);
        }
        return result;
    }
    /**
     * 提取json数据
     */
    public String extractJsonBody(String data){
        // Splits on '(' and accepts the result only when there are exactly three pieces, then
        // keeps the middle piece up to its first ')'. For try{cb({"k":1})}catch(e){} the pieces
        // are try{cb, {"k":1})}catch and e){}, giving {"k":1}. A plain cb({...}) splits into only
        // two pieces and returns an empty string. Any '(' or ')' inside the JSON changes the piece
        // count or the cut point.
        String result="";
        if (!TextUtils.isEmpty(data)){
            String[] ss =data.split("\\(");
            if (ss!=null){
                if (ss.length==3){
                    result=ss[1];
                    String[] ends=result.split("\\)");
                    result=ends[0];
                }
            }
        }

        return result;
    }
}
