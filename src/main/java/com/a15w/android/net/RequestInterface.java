/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit generates the
 * implementation at runtime and turns each annotated method into a request. The HTTP verb and path
 * come from the annotation, and the parameters become query strings, JSON or form bodies, or
 * multipart parts. Each method returns an unexecuted Call, which the caller must execute or
 * enqueue exactly once, or clone for a retry. Most responses are decoded into the shared BaseModel
 * envelope around a feature-specific bean. Some return the raw body as a String, which the caller
 * has to parse itself.
 */
package com.a15w.android.net;

import com.a15w.android.bean.AddressListBean;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.BuyHomeBean;
import com.a15w.android.bean.BuyRecordListBean;
import com.a15w.android.bean.CheckStockBean;
import com.a15w.android.bean.ColumnBean;
import com.a15w.android.bean.CompetitionBean;
import com.a15w.android.bean.DetailImagesBean;
import com.a15w.android.bean.EmptyBean;
import com.a15w.android.bean.EventBean;
import com.a15w.android.bean.EventsListBean;
import com.a15w.android.bean.GuessMatchBean;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.bean.IAppPayBean;
import com.a15w.android.bean.JoinRecordListBean;
import com.a15w.android.bean.LastResultBean;
import com.a15w.android.bean.LoginInRequestBean;
import com.a15w.android.bean.MatchListBean;
import com.a15w.android.bean.MyBetBean;
import com.a15w.android.bean.OrderResult;
import com.a15w.android.bean.PastAnnounceBean;
import com.a15w.android.bean.PayListBean;
import com.a15w.android.bean.PayTypeBean;
import com.a15w.android.bean.PayecoReqBean;
import com.a15w.android.bean.PayecoRespBean;
import com.a15w.android.bean.PlaceOrderBean;
import com.a15w.android.bean.PlayerPictureBean;
import com.a15w.android.bean.ProDetailBean;
import com.a15w.android.bean.RechargeBean;
import com.a15w.android.bean.RechargeBeanReq;
import com.a15w.android.bean.RequestAddAddressBean;
import com.a15w.android.bean.RequestBindPhoneBean;
import com.a15w.android.bean.RequestCheckBean;
import com.a15w.android.bean.RequestGuessBean;
import com.a15w.android.bean.RequestLoginBean;
import com.a15w.android.bean.RequestLoginoutBean;
import com.a15w.android.bean.RequestMyBetBean;
import com.a15w.android.bean.RequestOrderBean;
import com.a15w.android.bean.RequestPlaceOrderBean;
import com.a15w.android.bean.RequestRegisterBean;
import com.a15w.android.bean.RequestUnlockBean;
import com.a15w.android.bean.RequestUpdateUserinfoBean;
import com.a15w.android.bean.RequestUserBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.RequestVcodeBean;
import com.a15w.android.bean.RequestZanBean;
import com.a15w.android.bean.SpecialTopicListBean;
import com.a15w.android.bean.SplashBean;
import com.a15w.android.bean.SunGoodsShareBean;
import com.a15w.android.bean.TeamPlayerinfoBean;
import com.a15w.android.bean.TenyuanSectionBean;
import com.a15w.android.bean.UpdateBean;
import com.a15w.android.bean.UserInfo;
import com.a15w.android.bean.UserLoginBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.bean.VideoBean;
import com.a15w.android.bean.VideoColumnBean;
import com.a15w.android.bean.VideoHotBean;
import com.a15w.android.bean.WinAddressBean;
import com.a15w.android.bean.WinPrizeBean;
import com.a15w.android.bean.WinRecordListBean;
import com.a15w.android.bean.ZanVoteBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import retrofit2.Call;
import okhttp3.MultipartBody;

public interface RequestInterface {

////////////////////用户//////////
    //获取用户信息
    @POST("app/jn/v1_2/user/info")
    public Call<BaseModel<UserInfo>> getUserInfo(@Body RequestUserBean userbean);

    //获取指定用户
    @GET("/users/{user}")
    public Call<String> getUser(@Path("user") String user);

    //获取用户地址
    @GET("jn/app/v1/member/getaddress")
    public Call<BaseModel<AddressListBean>> getAddress(@QueryMap Map<String, String> args);

    //获取用户详情设为默认地址
    @GET("jn/app/v1/member/setaddress")
    public Call<BaseModel<EmptyBean>> getAddressDefault(@QueryMap Map<String, String> args);

    //获取用户详情删除地址
    @GET("jn/app/v1/member/deladdress")
    public Call<BaseModel<EmptyBean>> getDeleteAddress(@QueryMap Map<String, String> args);

    //获取地区
    @GET("jn/app/v1/member/getareas")
    public Call<String> getAreas();

    //发货中奖地址
    @POST("jn/app/v1/brand/address")
    public Call<BaseModel<EmptyBean>> postWinAddress(@Body WinAddressBean answer);

    //添加地址
    @POST("jn/app/v1/member/saveaddress")
    public Call<BaseModel<EmptyBean>> postAddAddress(@Body RequestAddAddressBean addAddress);

    //获取用户银行列表
    @GET("jn/app/v1/bank/banklist")
    public Call<BaseModel<BankListBean>> getBankList(@QueryMap Map<String, String> args);

    //下单
    @POST("api/pay/place/order")
    public Call<BaseModel<PlaceOrderBean>> postPlaceoder(@Body RequestPlaceOrderBean addAddress);


//////////////////////登录///////////////
    //获取验证码
    @POST("app/jn/v1_2/user/sms_code")
    public Call<BaseModel<EmptyBean>> getVcode(@Body RequestVcodeBean vcodebean);

    //注册登录
    @POST("app/jn/v1_2/user/register")
    public Call<BaseModel<UserLoginBean>> getUserRegister(@Body RequestRegisterBean registerbean);

    //普通登录
    @POST("app/jn/v1_2/user/login")
    public Call<BaseModel<UserLoginBean>> getUserLogin(@Body RequestLoginBean registerbean);

    //第三方登录
    @POST("app/jn/v1_2/user/register_third")
    public Call<BaseModel<UserLoginBean>> getThirdLogin(@Body LoginInRequestBean thirdLoginBean);

    //退出登录
    @POST("app/jn/v1_2/user/logout")
    public Call<BaseModel<EmptyBean>> getlogout(@Body RequestLoginoutBean requestBean);

    //绑定手机号
    @POST("app/jn/v1_2/user/bind_phone")
    public Call<BaseModel<EmptyBean>> getBindPhone(@Body RequestBindPhoneBean bindbean);

///////////////////个人中心/////////////////
    //获取用户余额
    @POST("app/jn/v1_3/user/money")
    public Call<BaseModel<UserMoneyBean>> getUserMoney(@Body RequestUserMoneyBean userbean);

    //修改用户信息
    @POST("app/jn/v1_2/user/info_save")
    public Call<BaseModel<EmptyBean>> updateUserInfo(@Body RequestUpdateUserinfoBean requestbean);

    //上传头像
    @Multipart
    @POST("app/jn/v1/user/avatar_upload")
    Call<String> uploadPhoto(@Part("uid") String uid, @Part("token") String token, @Part MultipartBody.Part partFile);

    //充值
    @POST("app/jn/v1_3/pay/add")
    public Call<BaseModel<RechargeBean>> toRecharge(@Body RechargeBeanReq rechargeBean);

    //充值记录
    @GET("api/pay/paylist")
    public Call<BaseModel<PayListBean>> getPayList();

    //支付方式
    @GET("jn/app/pay/type")
    public Call<BaseModel<PayTypeBean>> getPayType();

    //用户参与记录
    @GET("jn/app/v1/participation/record")
    public Call<BaseModel<JoinRecordListBean>> getJoinRecord(@QueryMap Map<String, String> args);

    //我的押注
    @POST("app/jn/v1/guess/me")
    public Call<BaseModel<MyBetBean>> getMyBetData(@Body RequestMyBetBean userbean);

    //中奖记录
    @GET("jn/app/v1/brand/winning")
    public Call<BaseModel<WinRecordListBean>> getWinRecordList(@QueryMap Map<String, String> args);

    //中奖记录详情
    @GET("jn/app/v1/brand/winninginfo")
    public Call<BaseModel<WinRecordListBean>> getWinRecord(@QueryMap Map<String, String> args);

    //晒单列表
    @GET("jn/app/v1/brand/bask")
    public Call<BaseModel<SunGoodsShareBean>> getSunShareList(@QueryMap Map<String, String> args);

    //发布晒单
    @Multipart
    @POST("jn/app/v1/brand/addsingle")
    public Call<String> sendShare(@Part("userid") String userid, @Part("shopid") String luckid, @Part("content") String content, @Part List<MultipartBody.Part> partFile);

    //检查库存
    @POST("jn/app/v1/order/check")
    public Call<BaseModel<CheckStockBean>> getCheckOrderInfo(@Body RequestCheckBean userbean);

    //解锁订单
    @POST("jn/app/v1/order/unlock")
    public Call<BaseModel<EmptyBean>> unLockOrder(@Body RequestUnlockBean userbean);

    //H5下单
    @POST("jn/app/v3/order/h5add")
    public Call<BaseModel<IAppPayBean>> iAppPayOrder(@Body RequestPlaceOrderBean requestPlaceOrderBean);

    //银联支付
    @POST("jn/app/v1/union/pay")
    public Call<BaseModel<PayecoRespBean>> unionPay(@Body PayecoReqBean payecoReq);

////////////////////e猜好球/////////////
    //选战队
    @GET("app/jn/v1_2/game/category")
    public Call<BaseModel<HomeCategoryBean>> getMatchCategory();

    //选择比赛
    @GET("app/jn/v1_3/game/list")
    public Call<BaseModel<MatchListBean>> getMatchList(@QueryMap Map<String, String> args);

    /**
     * Fetches the same MatchListBean shape as getMatchList, but from the v1 match/list route
     * instead of the v1_3 game/list route. Callers can switch between the two without changing how
     * they read the result. The contents of the args map are passed straight through as query
     * parameters, so paging or filter keys must match what this route expects.
     */
    @GET("app/jn/v1/game/match/list")
    public Call<BaseModel<MatchListBean>> getMatchListNew(@QueryMap Map<String, String> args);

    //预约
    @POST("app/jn/v1_2/game/reserve")
    public Call<BaseModel<OrderResult>> updateOrder(@Body RequestOrderBean orderBean);

    //竞猜详情
    @GET("app/jn/v1_3/bet/list")
    public Call<BaseModel<GuessMatchBean>> getGuessMatchList(@QueryMap Map<String, String> args);

    //获取揭晓结果
    @GET("jn/app/v1/brand/request")
    public Call<BaseModel<LastResultBean>> getLastResult(@QueryMap Map<String, String> args);

    //首页产品展示
    @GET("jn/app/v1/index/slide")
    public Call<BaseModel<BuyHomeBean>> getBuyHomeList(@QueryMap Map<String, String> args);


    //在售晒单
    @GET("jn/app/v1/brand/purchase")
    public Call<BaseModel<BuyRecordListBean>> getBuyRecordList(@QueryMap Map<String, String> args);

    //十元专区
    @GET("jn/app/v1/brand/zone")
    public Call<BaseModel<TenyuanSectionBean>> getTenSectionList(@QueryMap Map<String, String> args);

    //往期揭晓
    @GET("jn/app/v1/brand/latest")
    public Call<BaseModel<LastResultBean>> getLastResultList(@QueryMap Map<String, String> args);

    //产品详情
    @GET("jn/app/v1/good/gooddetail")
    public Call<BaseModel<ProDetailBean>> getProductDetail(@QueryMap Map<String, String> args);

    //竞猜
    @POST("app/jn/v1_3/bet/makebet")
    public Call<BaseModel<EmptyBean>> makeBet(@Body RequestGuessBean guessBean);

    //竞猜 专题页面
    @POST("app/jn/v1_3/bet/topicmakebet")
    public Call<BaseModel<EmptyBean>> makeTopicBet(@Body RequestGuessBean guessBean);

    //中奖信息
    @GET("jn/app/v1/index/single")
    public Call<BaseModel<WinPrizeBean>> getWinPrize(@QueryMap Map<String, String> args);

    //往期揭晓
    @GET("jn/app/v1/lastanswer")
    public Call<BaseModel<PastAnnounceBean>> pastAnnounce(@QueryMap Map<String, String> args);

    //首页产品展示
    @GET("jn/app/v1/index/shoplist")
    public Call<BaseModel<BuyHomeBean>> getShopList(@QueryMap Map<String, String> args);

    //检查版本
    @GET("app/jn/v1/getVersion")
    public Call<BaseModel<UpdateBean>> getUpdate(@QueryMap Map<String, String> args);

    //启动页
    @GET("app/jn/v1/screen/setScreen")
    public Call<BaseModel<SplashBean>> getSplash();


    //首页分类
    @GET("app/jn/v1_3/home/category")
    public Call<BaseModel<HomeCategoryBean>> getHomeCategory();

    //视频分类
    @GET("app/jn/v1_2/video/category")
    public Call<BaseModel<HomeCategoryBean>> getVideoCategory();

    //视频列表
    @GET("app/jn/v1_2/video/list")
    public Call<BaseModel<VideoBean>> getVideoList(@QueryMap Map<String, String> args);

    //赛事视频栏目
    @GET("app/jn/v1_3/video/listmenu")
    public Call<BaseModel<VideoColumnBean>> getVideoColumnList(@QueryMap Map<String, String> args);

    //赛事视频列表
    @GET("app/jn/v1_3/video/list")
    public Call<BaseModel<VideoHotBean>> getVideoHotList(@QueryMap Map<String, String> args);

    //赛事视频详细
    @GET("app/jn/v1_4/video/detail")
    public Call<String> getVideoDetail(@Query("dataId") String dataId);

    /**
     * Takes no arguments and loads the competition home list into a CompetitionBean. It is a plain
     * GET, so repeated calls are side-effect free from the client's view, and each call needs its
     * own Call instance.
     */
    @GET("app/jn/v1_3/game/index")
    Call<BaseModel<CompetitionBean>> getCompetition();//赛事首页列表

    /**
     * Team and player details for a competition come back as one TeamPlayerinfoBean. Which team or
     * player is returned depends entirely on the keys the caller puts in args, because nothing
     * here adds a fixed parameter.
     */
    @GET("app/jn/v1_3/game/info")
    Call<BaseModel<TeamPlayerinfoBean>> getTeamPlayerInfo(@QueryMap Map<String, String> args);//赛事球队球员信息

    /**
     * Sends a like or dislike for a match through a GET request whose intent is carried only in
     * the args map. The reply is returned as a raw String, not wrapped in BaseModel, so the caller
     * must check the result fields itself.
     */
    @GET("app/jn/v1_2/game/support")
    Call<String> getGameSupport(@QueryMap Map<String, String> args);//赛事点赞、踩

    /**
     * Reuses HomeContentBean, the type getHomeContent also returns. Match news and home content
     * can therefore feed the same list rendering code, and only the route and query arguments
     * differ.
     */
    @GET("app/jn/v1_3/game/newslist")
    Call<BaseModel<HomeContentBean>> getGameNews(@QueryMap Map<String, String> args);//赛事新闻列表

    /**
     * The single argument is sent as the typeId query parameter, whatever the Java parameter is
     * called. For example, passing "3" produces game/ranking?typeId=3. The ranking table comes
     * back as an unparsed String.
     */
    @GET("app/jn/v1_3/game/ranking")
    Call<String> getGameRanking(@Query("typeId") String userId);

    /**
     * Lists player pictures as a PlayerPictureBean. Paging and the player selector travel in args,
     * so an empty map sends the request with no query string at all.
     */
    @GET("app/jn/v1_3/game/piclist")
    Call<BaseModel<PlayerPictureBean>> getPictureList(@QueryMap Map<String, String> args);

    /**
     * This is the third route decoding into MatchListBean, next to getMatchList and
     * getMatchListNew. A player's match history therefore has the same shape as the general match
     * lists.
     */
    @GET("app/jn/v1_3/game/matchlist")
    Call<BaseModel<MatchListBean>> getPlayerMatchList(@QueryMap Map<String, String> args);

    /**
     * Match detail is looked up by the dataId query parameter, filled from the argument. The body
     * is returned as text for the caller to parse, unlike getMatchList, which returns typed match
     * data.
     */
    @GET("app/jn/v1_3/game/detail")
    Call<String> getMatchDetail(@Query("dataId") String userId);

    /**
     * News article detail is keyed by dataId in the same way as the other detail endpoints. The
     * article is returned as a raw String, which leaves decoding to the screen that shows it.
     */
    @GET("app/jn/v1_2/detail/news")
    Call<String> getNewsDetail(@Query("dataId") String userId);

    /**
     * This is the only detail lookup in this group that returns a typed result: an image gallery
     * decoded into DetailImagesBean inside BaseModel. The caller reads the envelope instead of
     * parsing text.
     */
    @GET("app/jn/v1_2/detail/images")
    Call<BaseModel<DetailImagesBean>> getDetailImage(@Query("dataId") String userId);

    /**
     * A sibling of getVideoDetail under the same v1_4 video/detail prefix, with an extra game
     * segment. It also takes a dataId and returns an unparsed String, so the same parsing path can
     * serve both.
     */
    @GET("app/jn/v1_4/video/detail/game")
    Call<String> getMatchVideoDetail(@Query("dataId") String userId);

    /**
     * Fetches the event list with no parameters. getEvent below fetches the event home data
     * separately, so a screen that shows both issues two independent calls.
     */
    @GET("app/jn/v1/event/list")
    Call<BaseModel<EventsListBean>> getEventList();

    //    获取赛事相关信息
    @GET("app/jn/v1/event/home")
    Call<BaseModel<EventBean>> getEvent();

    /**
     * The album list is served from the v1_5 simple_list route, while the detail for one topic
     * comes from getSpecialDetail on the v1_2 album route. List items and detail pages therefore
     * come from different API versions.
     */
    @GET("app/jn/v1_5/album/simple_list")
    Call<BaseModel<SpecialTopicListBean>> getSpeTopicList(@QueryMap Map<String, String> args);

    //    获取专题信息
    @GET("app/jn/v1_2/album/article")
    Call<String> getSpecialDetail(@Query("dataId") String userId);

    //栏目列表
    @GET("app/jn/v1_3/column/list")
    Call<BaseModel<ColumnBean>> getColumnList(@QueryMap Map<String, String> args);

    //    赛事投票
    @POST("app/jn/v1_3/game/vote")
    Call<BaseModel<ZanVoteBean>> zanVote(@Body RequestZanBean regbean);

    //主页内容
    @GET("app/jn/v1/index/content")
    Call<BaseModel<HomeContentBean>> getHomeContent(@QueryMap Map<String, String> args);
}
