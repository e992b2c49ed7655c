/*
 * Carries the editable parts of a custom scene between screens; SceneNameEditActivity reads
 * userSceneName or summary from it under the "scenediymodel" extra.
 */
package scene.model.custom;

import java.io.File;
import java.io.Serializable;

/**
 * What the user edits of a custom scene: its id (empty for a new one), name, description and the
 * picture to upload (uploadPic[0]).
 */
public class SceneDiyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userSceneId;
    public String userSceneName;
    public String summary;
    public File[] uploadPic = new File[1];
}
