package unnamed;

import android.content.Context;

public class BsdLicense extends sm0 {
   public static final long serialVersionUID = -5205394619884057474L;

   @Override
   public String a() {
      // a() gives the display name; c and d pass bsd3_full and bsd3_summary to the inherited
      // a(Context, ...).
      return "BSD 3-Clause License";
   }

   public String c(Context context) {
      return a(context, hm0.bsd3_full);
   }

   public String d(Context context) {
      return a(context, hm0.bsd3_summary);
   }
}
