package com.nordalix.ad.sdk.bean.ad;

import java.io.Serializable;
import java.util.List;

/**
 * 一条广告：素材、跳转方式、展示配置和上报地址。插屏页通过 Intent 传递，所以各层都可序列化
 */
public class AdBean implements Serializable {
    private String reqId;
    private String templateId; // 模板：1图片 2图文 3图文多行 4视频 5视频文字 6视频多行文字
    private String title;
    private String desc;
    private int price; // 价格（分）
    private String actionType; // h5 / deeplink / download / miniapp
    private String actionText;
    private String landingPageUrl;
    private String deeplink;
    private String wxUserName; // 小程序原始id
    private String wxPath; // 小程序路径
    private AppInfoBean appInfo;
    private AdxInfoBean adxInfo;
    private ConfigsBean configs;
    private VideoBean video;
    private List<ImageBean> images;
    private TrackerUrlBean trackerUrls;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrice() {
        return price;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    public String getWxPath() {
        return wxPath;
    }

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public AdxInfoBean getAdxInfo() {
        return adxInfo;
    }

    public ConfigsBean getConfigs() {
        return configs;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public TrackerUrlBean getTrackerUrls() {
        return trackerUrls;
    }

    /**
     * 下载类广告的应用信息
     */
    public static class AppInfoBean implements Serializable {
        private String downloadUrl;
        private String version;
        private String privacyUrl;
        private String permissionUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getVersion() {
            return version;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getPermissionUrl() {
            return permissionUrl;
        }
    }

    /**
     * 广告来源
     */
    public static class AdxInfoBean implements Serializable {
        private String logoUrl;

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    /**
     * 交互配置：全屏点击、摇一摇、上滑、落地页打开方式
     */
    public static class ConfigsBean implements Serializable {
        private FullConfigBean fullConfig;
        private ShakeConfigBean shakeConfig;
        private SlideConfigBean slideConfig;
        private WebConfigBean webConfig;

        public FullConfigBean getFullConfig() {
            return fullConfig;
        }

        public ShakeConfigBean getShakeConfig() {
            return shakeConfig;
        }

        public SlideConfigBean getSlideConfig() {
            return slideConfig;
        }

        public WebConfigBean getWebConfig() {
            return webConfig;
        }

        public static class FullConfigBean implements Serializable {
            private boolean enable;
            private String text;

            public boolean isEnable() {
                return enable;
            }

            public String getText() {
                return text;
            }
        }

        public static class ShakeConfigBean implements Serializable {
            private double acceleration; // 摇动加速度阈值，大于0时开启
            private String text;

            public double getAcceleration() {
                return acceleration;
            }

            public String getText() {
                return text;
            }
        }

        public static class SlideConfigBean implements Serializable {
            private String sensor; // 上滑距离阈值（px）
            private String text;

            public String getSensor() {
                return sensor;
            }

            public String getText() {
                return text;
            }
        }

        public static class WebConfigBean implements Serializable {
            private String internal; // "2" 外部浏览器打开，其它内部浏览器

            public String getInternal() {
                return internal;
            }
        }
    }

    public static class VideoBean implements Serializable {
        private String url;
        private String coverUrl;
        private String duration; // 秒
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    public static class ImageBean implements Serializable {
        private String url;
        private int w;
        private int h;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * 上报地址：曝光、通知、点击、深链
     */
    public static class TrackerUrlBean implements Serializable {
        private List<String> presentUrl;
        private List<String> notifyUrl;
        private List<String> clickUrl;
        private List<String> deeplinkUrl;

        public List<String> getPresentUrl() {
            return presentUrl;
        }

        public List<String> getNotifyUrl() {
            return notifyUrl;
        }

        public List<String> getClickUrl() {
            return clickUrl;
        }

        public List<String> getDeeplinkUrl() {
            return deeplinkUrl;
        }
    }
}
