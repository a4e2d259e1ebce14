/*
 * Checks OkHttp responses from business API URLs and, when a 200 JSON body has error_code 10000,
 * refreshes the token through KueOkHttp, stores it and replays the original request with a new
 * Bearer header. The response body is read into a string and then rebuilt, so later code can still
 * read it. If the refresh result has error_code 0 and a non-empty data.token, the token is saved
 * before the retry, and a logout flag can also update the user through the mine service. On every
 * other outcome, the first response is returned unchanged.
 */
package configs

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.bravavik.android.router.Router
import com.bravavik.android.xc.ApiUrls
import com.zm.common.repository.http.okhttp.KueOkHttp
import data.TokenEntity
import data.UserInfoEntity
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import service.IMineService

class AcTokenInterceptor : Interceptor {

    /**
     * Created on the first intercept call and reused by later calls on the same interceptor
     * instance.
     */
    private lateinit var parser: JsonParser
    private lateinit var gson: Gson

    override fun intercept(chain: Interceptor.Chain?): Response {
        if (chain != null) {
            if (!::gson.isInitialized) gson=Gson()
            if (!::parser.isInitialized) parser=JsonParser()
            val url = chain?.request()?.url()?.toString()
            // Despite its name this is the Response, fetched first so every branch below has a
            // response to fall back on.
            var request = chain.proceed(chain.request())
            //只处理业务接口，刷新接口除外
            if (url != null && url.startsWith(ApiUrls.apiUrl)&&!url.endsWith("api/refresh")){
                var requestToken=chain.request().header("Authorization")
                requestToken?.let {
                    com.bravavik.android.log.LoggerFactory.tag("cctq-about-Token").d("AcTokenInterceptor request url : "+url)
                    com.bravavik.android.log.LoggerFactory.tag("cctq-about-Token").d("AcTokenInterceptor request Token : ***")
                }
                if (request!=null&&request.code()==200){
                    val contentType = request.headers().get("Content-Type")
                    //判断返回类型  是json 就判断是否需要
                    if (contentType != null && contentType.contains("application/json")) {
                        var resp = request.body()
                        var str=resp?.string()

                        var type=resp?.contentType()

                        // string() consumes the body, so a fresh body with the same text and
                        // content type replaces it; an unreadable body becomes empty text.
                        request = request.newBuilder().body(ResponseBody.create(type,str?:"" )).build()
                        if (str != null&&str.length > 0) {
                            // Text that is not valid JSON gives null, so such bodies pass through
                            // untouched.
                            val obj = try { parser!!.parse(str) } catch (e: JsonParseException) { null }

                            // JSON arrays or primitives are treated like missing JSON and skip the
                            // token check.
                            val jsonObject = if (obj != null && obj.isJsonObject) obj.asJsonObject else null
                            //判断 code  --是否token过期
                            if (jsonObject != null && jsonObject.has("error_code")) {
                                val state = jsonObject["error_code"]
                                // Only the exact value 10000 starts a refresh; for example,
                                // {"error_code":10000} does, while {"error_code":401} returns the
                                // response as is.
                                if (state.asInt==10000){
                                    // The lambda sets the target path to /refresh and synch to
                                    // true, and the result is used on the next line.
                                    val response = KueOkHttp.getInstance().postNewThread({
                                        this.url = "/refresh"
                                        synch = true
                                    })

                                    if (response != null) {
                                        //刷新 token
                                        try {
                                            val jj=parser.parse(response.data)
                                            val js=jj.asJsonObject
                                            if (js.has("error_code")){
                                                val code=js["error_code"]
                                                // A refresh counts as successful only with
                                                // error_code 0; any other code drops to the log at
                                                // the end of the try.
                                                if (code.asInt==0){
                                                    val entity= parser.parse(response.data).asJsonObject.getAsJsonObject("data")
                                                    if (entity.has("token")){
                                                        val token=entity["token"]
                                                        val asString = token.asString
                                                        com.bravavik.android.log.LoggerFactory.tag("cctq-about-Token").d("AcTokenInterceptor response url : "+url)
                                                        com.bravavik.android.log.LoggerFactory.tag("cctq-about-Token").d("AcTokenInterceptor response Token : ***")
                                                        if (asString.isNullOrEmpty()&&!(requestToken.isNullOrEmpty())){
                                                            com.bravavik.android.log.LoggerFactory.tag("cctq-Token").d("AcTokenInterceptor response Token 返回 null,request token not null")
                                                        }
                                                        // An empty new token leaves the stored token
                                                        // unchanged and returns the original failed
                                                        // response.
                                                        if (asString.isNullOrEmpty()){
                                                            com.bravavik.android.log.LoggerFactory.tag("cctq-Token").d("AcTokenInterceptor response Token 返回 null")
                                                            return  request
                                                        }
                                                        // Saved before the retry, because the Authorization
                                                        // header below is read back from the data store.
                                                        Constants.dataStore.saveToken(asString)
                                                        // The whole data object is mapped, so logout and
                                                        // user come from the same JSON that carried the
                                                        // token.
                                                        val tt=gson!!.fromJson<TokenEntity>(entity!!,TokenEntity::class.java)
                                                        // When logout is 1 and a user is present, the user
                                                        // is sent to the mine service with member 0 and
                                                        // online 1.
                                                        if (tt?.logout==1){
                                                            if(tt?.user!=null){
                                                                var user=(tt?.user as UserInfoEntity)
                                                                user.member=0
                                                                user.online=1
                                                                val mineService = Router.getService("/mine/service") as IMineService
                                                                mineService.refreshUserInfo(user)
                                                            }
                                                        }
                                                        // Replays the original request with its URL rebuilt
                                                        // unchanged; for example, data {"token":"T"} gives
                                                        // the header "Bearer T".
                                                        val ac=chain.request()
                                                        val builder = ac.newBuilder()
                                                        val authorizedUrlBuilder = ac.url().newBuilder()
                                                        builder.header("Authorization", "Bearer "+Constants.dataStore.getToken())
                                                        builder.url(authorizedUrlBuilder.build())
                                                        val proceed = chain.proceed(builder.build())
                                                        return proceed
                                                    }else{
                                                        com.bravavik.android.log.LoggerFactory.tag("cctq-Token").d("AcTokenInterceptor response Token : json串中没有token字段")
                                                        return request
                                                    }
                                                }
                                            }
                                            // Reached when the refresh error_code is not 0 or is
                                            // missing, and logs error_message or a fallback text.
                                            com.bravavik.android.log.LoggerFactory.tag("cctq-Token").d("AcTokenInterceptor response Token : "+(js.get("error_message")?.asString?:"网络错误"))
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (request != null) {
                return request
            }
        }

        return Response.Builder().build()
    }
}
