/*
 * Gson model whose only stored data is name, serialized under the key "name"; the other setters
 * have empty bodies, so values passed to them are dropped.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class NamedValue2 {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public void setEnabled(Boolean value) {
    }

    public void setCount(Integer value) {
    }

    public void setTitle(String value) {
    }

    public void setVisible(Boolean value) {
    }

    public void setSubtitle(String value) {
    }

    public void setDescription(String value) {
    }
}
