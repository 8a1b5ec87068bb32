/*
 * Lists the contributors of an owner/repo pair through the Gson instance, sending
 * CachePolicy.NETWORK_ELSE_CACHE as a header value.
 */
package unnamed;

import com.a15w.android.bean.Contributor;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;

public class ContributorApi extends ApiClient {

    public static Observable<List<Contributor>> getContributors(String owner, String repo) {
        return getGsonRetrofit()
                .create(ContributorService.class)
                .fetchContributors(CachePolicy.NETWORK_ELSE_CACHE.toString(),owner, repo);
    }

    /**
     * The leading slash resolves the path from the host root, so the /client/ segment of the base
     * URL is not part of the request.
     */
    public interface ContributorService {
        @GET("/repos/{owner}/{repo}/contributors")
        Observable<List<Contributor>> fetchContributors(@Header("ok_header_cache_type") String cachePolicy, @Path("owner") String owner, @Path("repo") String repo);
    }
}
