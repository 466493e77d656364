/*
 * Serializable wrapper around one name string, set by the constructor and read through getName.
 */
package unnamed;

import java.io.Serializable;

public class NamedValue implements Serializable {
   public static final long serialVersionUID = 1090124668787722373L;

   public String name;

   public NamedValue(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
