/*
 * Keeps one process-wide OSS client built from ConfigUtil's settings, so ConfigUtil.init must have
 * run before the first getInstance call. Creating the instance copies the endpoint, path and
 * bucket name into it and builds the client with plain-text key credentials and fixed timeout and
 * retry settings. Later changes to ConfigUtil do not reach the existing instance. getImgUrl uses
 * the stored path to pick which URLs get a size suffix, and getOssFilepath maps upload type codes
 * to folder prefixes.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.view.View;

import com.alibaba.sdk.android.oss.OSSClient;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;

/**
 * OSS上传管理
 */
public class OssManager {
    private OSSClient ossClient;

    private String bucketName;
    private static OssManager instance;

    public String OSS_ENDPOINT;
    public String OSS_PATH;
    //文件地址
    public String OSS_FILEPATH;

	public static final int HEAD = 1;
	public static final int SHOP = 2;
	public static final int RED_PACKET = 3;

	private OssManager(Context context) {
		if (ossClient == null) {
			ossClient = getOSSClient(context);
		}
	}

    /**
     * The first call's context builds the client; contexts passed later are ignored.
     */
    public static OssManager getInstance(Context context) {
        if (instance == null) {
            instance = new OssManager(context);
        }
        return instance;
    }

    private static com.alibaba.sdk.android.oss.ClientConfiguration buildClientConfig(){
        com.alibaba.sdk.android.oss.ClientConfiguration conf = com.alibaba.sdk.android.oss.ClientConfiguration.getDefaultConf();
        // 连接超时15秒
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(9); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        return conf;
    }

    /**
     * 根据 控件大小获取优化大小的url
     */
    public static String getImgUrl(String url, View view) {
        if (url != null && view != null) {
            int height = view.getMeasuredHeight();
            // A view not yet laid out is measured with unspecified size. If it is still
            // zero-sized, the url is returned unchanged. A null url or view returns a fixed
            // fallback string instead.
            if (height == 0) {
                view.measure(0, 0);
                height = view.getMeasuredHeight();
            }
            int width = view.getMeasuredWidth();
            if (height > 0 && width > 0) {
                OssManager ossManager = OssManager.getInstance(SmartApplication.application);
                // Only URLs containing the OSS path get the alibaba_image_server suffix, with its
                // width and height placeholders replaced; a 200x100 view puts 200 and 100 in.
                if (url.contains(ossManager.getOssPath())) {
                    url += SmartApplication.application.getString(R.string.alibaba_image_server)
                            .replace("width", width + "").replace("height", height + "");
                }
            }
            return url;
        }
        return "www.image-host.example";
    }

    /**
     * 获得OSS节点地址
     */
    public String getOssEndpoint() {
        return OSS_ENDPOINT;
    }

    /**
     * 获得阿里OSSPath
     */
    public String getOssPath() {
        return OSS_PATH;
    }

    /**
     * 获得Bucket名称
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 获取oss客户端
     */
    public OSSClient getOssClient() {
        return ossClient;
    }

    /**
     * 创建oss客户端
     */
	public OSSClient getOSSClient(Context context) {
        OSS_ENDPOINT = ConfigUtil.OSS_ENDPOINT;
        OSS_PATH = ConfigUtil.OSS_PATH;
        OSS_FILEPATH = "";
        bucketName = ConfigUtil.OSS_BUCKET_NAME;

        com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider(ConfigUtil.ALI_ACCESSKEYID,ConfigUtil.ALI_ACCESSKEYSECRET);
        return new OSSClient(context, OSS_ENDPOINT, credentialProvider, buildClientConfig());
    }

    /**
     * 根据文件类型转换成地址
     */
	public String getOssFilepath(int fileType) {
        String ossFilepath = "";
        switch (fileType) {
            case SHOP:
                ossFilepath = "shop/";
                break;
            case HEAD:
                ossFilepath = "headImage/";
                break;
			case RED_PACKET:
				ossFilepath = "red_packet/";
				break;
			default:
                ossFilepath = "images/";
                break;
        }
        return ossFilepath;
    }

}
