package stubs.cloud;

/**
 * The cloud's answers on the app's start: the operator's article list (the splash advert) and its picture.
 */
public final class StartRoutes {

    public static void register(CloudStub cloud) {
        cloud.route("v1/app/cms/article/getRunList",
                call -> CloudStub.json(CloudStub.data("run_list.json").replace("{host}", cloud.host())));
        cloud.route("cms/splash_advert.png", call -> new CloudStub.Raw("image/png", CloudStub.dataBytes("splash_advert.png")));
    }
}
