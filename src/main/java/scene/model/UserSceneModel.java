/*
 * Holds one user scene as the cloud returns it, every field a string. It is Serializable so
 * SceneDetailActivity can pass it as an Intent extra. That screen reads runStatus to choose Start
 * or Stop, and rewrites it to "0" or "1" after a successful toggle.
 */
package scene.model;

import java.io.Serializable;

/**
 * A scene of the user: runStatus "1" while it runs.
 */
public class UserSceneModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps an instance written by one build readable by another, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userSceneId;
    private String sceneId;
    private String sceneName;
    private String summary;
    private String pictureUrl;
    /**
     * Compared with "1" by string equality, so null or any other value counts as not running.
     */
    private String runStatus;
    private String sceneType;

    public String getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(String userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(String runStatus) {
        this.runStatus = runStatus;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
