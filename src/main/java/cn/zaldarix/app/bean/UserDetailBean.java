/*
 * Holds a user's profile and account fields as public strings, each null until set, along with one
 * shared table of four localized status labels.
 */
package cn.zaldarix.app.bean;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.wuhan.R;

public class UserDetailBean {

   /**
    * Built once when the class first loads, so MyApplication.getInstance() must already return the
    * application by then; the labels sit at indexes 0 to 3 in the order under_apply,
    * apply_success, audit_fail, incomplete_data.
    */
   public static String[] PIC_STATUS = {MyApplication.getInstance().getResources().getString(R.string.under_apply),
           MyApplication.getInstance().getResources().getString(R.string.apply_success),
           MyApplication.getInstance().getResources().getString(R.string.audit_fail),
           MyApplication.getInstance().getResources().getString(R.string.incomplete_data)};
   /**
    * 性别
    */
   public String gender;
   public String frozenFund;
   public String emergencyPerson;
   /**
    * 用户姓名
    */
   public String name;
   public String emergencyPhone;
   public String availableFund;
   public String phoneNum;
   public String idPic;
   public String otherPic;
   public String driverStatus;

   public String userStatus;
   public String otherPicType;

   public String driverCardPic;
   public String contactAddress;
   public String otherPicStatus;
   public String idStatus;
}
