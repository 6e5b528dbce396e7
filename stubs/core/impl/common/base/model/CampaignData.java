/*
 * Stand-in for the Mintegral SDK's campaign: the plain values that the ad server would send.
 */
package core.impl.common.base.model;

public class CampaignData {
    private final String unitId;
    private final String videoUrl;
    private final String clickUrl;
    private final String noticeUrl;
    private final String endScreenUrl;
    private final int videoEndType;
    private final VideoTracking videoTracking;

    public CampaignData(String unitId, String videoUrl, String clickUrl, String noticeUrl,
                        String endScreenUrl, int videoEndType, String... playEndUrls) {
        this.unitId = unitId;
        this.videoUrl = videoUrl;
        this.clickUrl = clickUrl;
        this.noticeUrl = noticeUrl;
        this.endScreenUrl = endScreenUrl;
        this.videoEndType = videoEndType;
        this.videoTracking = new VideoTracking(playEndUrls);
    }

    public String getCampaignUnitId() {
        return unitId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getEndScreenUrl() {
        return endScreenUrl;
    }

    public int getVideoEndType() {
        return videoEndType;
    }

    public VideoTracking getVideoTracking() {
        return videoTracking;
    }

    public static class VideoTracking {
        private final String[] playEndUrls;

        VideoTracking(String[] playEndUrls) {
            this.playEndUrls = playEndUrls;
        }

        public String[] getPlayEndUrls() {
            return playEndUrls;
        }
    }
}
