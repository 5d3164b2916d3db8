package com.vallalor.common.setting.info;

import android.content.Context;
import android.os.Build;

import com.vallalor.common.R;
import com.vallalor.common.presenter.BasePresenter;
import com.vallalor.lib.cache.Const;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

/**
 * Fills the about info.
 */
public class AboutPresenter extends BasePresenter {

  /**
   * Receives the about info.
   */
  public interface AboutView {

    /**
     * @param model the model no.
     */
    void setModel(String model);

    /**
     * @param brand the brand name.
     */
    void setBrand(String brand);

    /**
     * @param systemVersion the system version no.
     */
    void setSystemVersion(String systemVersion);

    /**
     * @param summary the summary of the app.
     */
    void setSummary(String summary);

    /**
     * @param mac the device serial.
     */
    void setMacAddress(String mac);

    /**
     * @param company the company info.
     */
    void setCompany(String company);

  }

  /**
   *
   * @param context the calling context.
   */
  public void fillAboutInfo(Context context, AboutView view) {
    view.setModel(Build.MODEL);
    // The brand is always passed as null.
    view.setBrand(null);
    view.setSystemVersion(Build.VERSION.RELEASE);
    view.setMacAddress(SystemUtils.getDeviceSerial());
    String productType = getProductType(context);
    // Gives "<productType> <version>". When the product type is blank, only the version is shown,
    // with no leading space.
    String summary = StringUtils.isNotBlank(productType) ? productType + " " : "";
    summary += SystemUtils.getVersionName();
    view.setSummary(summary);
    view.setCompany(context.getString(R.string.label_about_company));
  }

  /**
   * get the product type based on the locale.
   * @param context the context.
   * @return the product type.
   */
  public String getProductType(Context context) {
    // English locales use the English name; other locales use the enum constant name. When either
    // lookup is null, the result is an empty string.
    String productType = "";
    if (SystemUtils.isEnglishLocale(context)) {
      String productTypeEng = Const.ProductType.getProductTypeEng();
      if (productTypeEng != null) {
        productType = productTypeEng;
      }
    } else {
      Const.ProductType product = Const.ProductType.getProductType();
      if (product != null) {
        productType = product.name();
      }
    }
    return productType;
  }
}
