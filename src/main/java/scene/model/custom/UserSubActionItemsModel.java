/*
 * Holds one parameter of a device action as a name and value pair, plus the colour or picture used
 * to show it, all kept as strings.
 */
package scene.model.custom;

import java.io.Serializable;

/**
 * One setting of a device action: a colour (hex without '#') or a picture.
 */
public class UserSubActionItemsModel implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 1L;

    private String functionParamName;
    private String functionParamValue;
    /**
     * Stored without a leading '#', so code that parses it with Color.parseColor must add one
     * first.
     */
    private String colorRGB;
    private String pictureUrl;

    public String getFunctionParamName() {
        return functionParamName;
    }

    public void setFunctionParamName(String functionParamName) {
        this.functionParamName = functionParamName;
    }

    public String getFunctionParamValue() {
        return functionParamValue;
    }

    public void setFunctionParamValue(String functionParamValue) {
        this.functionParamValue = functionParamValue;
    }

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
