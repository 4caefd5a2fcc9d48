/*
 * Holds one statistic tile for the sport screen. A numeric type code picks, in the constructor, a
 * fixed title, drawable icon, placeholder value and unit, and callers then overwrite the value
 * through setValue as readings change. Equality and hashing use only the type and title. Two items
 * with the same code therefore compare equal whatever their current value, which lets a collection
 * find an item by its code.
 */
package com.obrinor.gps.view.sport.model;

import android.support.annotation.DrawableRes;

import com.obrinor.gps.R;

import java.io.Serializable;

public class SportStatItem implements Serializable {

    /**
     * Code set once by the constructor; 0 to 5 and 7 to 10 have defaults below.
     */
    private int type;
    private String title;


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Display text, not a number: a pace starts as 00'00'' and a duration as 00:00:00, so callers
     * must format a reading before setting it.
     */
    private String value;

    // show data unit
    private String unit;

    @DrawableRes
    private int icon;

    /**
     * For a code with no case here, the switch does nothing, leaving title, value and unit null
     * and icon 0.
     */
    public SportStatItem(int type) {
      this.setType(type);
      switch (type){
          case 0 :
              // The title reads as exercise time, and the value is an hours:minutes:seconds string
              // with no unit.
              this.setTitle("运动时间");
              this.setIcon(R.drawable.blue_time);
              this.setValue("00:00:00");
              this.setUnit("");
              break;

          case 1 :
              this.setTitle("热量消耗");
              this.setIcon(R.drawable.blue_heat);
              this.setValue("0");
              this.setUnit("kCal");
              break;

          case 2:
              setTitle("当前时速");
              setIcon(R.drawable.blue_speed);
              this.setValue("0.00");
              this.setUnit("km/h");
              break;

          case 3:
              setTitle("平均配速");
              setIcon(R.drawable.blue_pace);
              this.setValue("00'00''");
              this.setUnit("m/km");
              break;

          case 4:
              setTitle("当前配速");
              setIcon(R.drawable.blue_time);
              this.setValue("00'00''");
              this.setUnit("m/km");
              break;


          case 5:
              setTitle("当前海拔");
              setIcon(R.drawable.blue_altitude);
              this.setValue("0");
              this.setUnit("m");
              break;

          case 7:
              setTitle("平均时速");
              setIcon(R.drawable.blue_avg_speed);
              this.setValue("0.00");
              this.setUnit("km/h");
              break;

          case 8:
              setTitle("当前步数");
              setIcon(R.drawable.blue_step);
              this.setValue("0");
              this.setUnit("");
              break;

          //当前步频
          case 9: {
              setTitle("当前步频");
              setIcon(R.drawable.blue_step);
              this.setValue("0");
              this.setUnit("");
          }
          break;

          //当前心率
          case 10: {
              setTitle("当前心率");
              setIcon(R.drawable.blue_heart);
              this.setValue("0");
              this.setUnit("");
          }
          break;
      }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportStatItem that = (SportStatItem) o;

        if (that.getType() != type) return false;

        if (!that.getTitle().equals(title)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type;
        // Mixes type and title with the usual 31 multiplier; a null title contributes 0, which
        // keeps hashCode consistent with equals on the same two fields.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

}
