/*
 * Maps a sport type code to four drawable icons and a display name for that sport. The constructor
 * holds the whole mapping: it stores the code, then its switch fills the main, small, large and
 * larger icon IDs and a Chinese name for codes 0 through 12. Setters allow later changes. Equality
 * and hashing look only at the code, the main icon and the name, so the three size variants never
 * affect whether two instances match.
 */
package com.obrinor.gps.view.sport.model;

import android.support.annotation.DrawableRes;

import com.obrinor.gps.R;

import java.io.Serializable;

public class SportTypeIcon implements Serializable {

    /**
     * Sport code 0 to 12; other values are stored but get no icons or name.
     */
    private int type;

    /**
     * Icon fields hold drawable resource IDs, not bitmaps; 0 means none was assigned, which
     * happens for codes outside the switch.
     */
    @DrawableRes
    private int iconMain;

    @DrawableRes
    private int iconSmall;

    @DrawableRes
    private int iconLarge;

    @DrawableRes
    private int iconLarger;

    /**
     * Display name in Chinese, or null for an unmapped code.
     */
    private String name;
    public int getIconSmall() {
        return iconSmall;
    }

    public void setIconSmall(int iconSmall) {
        this.iconSmall = iconSmall;
    }

    /**
     * Each case follows one pattern: the main icon is sporticonN, and the size variants repeat N
     * two, three and four times in the resource name. Code 1 uses underscores instead
     * (sporticon1_1 and so on); without them its small icon would share the name sporticon11 with
     * code 11's main icon. Names by code: 0 running, 1 cycling, 2 walking, 3 roller skating, 4
     * longboard, 5 hiking, 6 horse riding, 7 two-board skiing, 8 snowboarding, 9 windsurfing, 10
     * swimming, 11 rowing, 12 kayaking.
     */
    public SportTypeIcon(int type){
        this.setType(type);
        switch (type){
            case 0: // 正常跑步
                this.setIconMain(R.drawable.sporticon0);
                this.setIconSmall(R.drawable.sporticon00);
                this.setIconLarge(R.drawable.sporticon000);
                this.setIconLarger(R.drawable.sporticon0000);
                this.setName("跑步");
                break;
            case 1:
                this.setIconMain(R.drawable.sporticon1);
                this.setIconSmall(R.drawable.sporticon1_1);
                this.setIconLarge(R.drawable.sporticon1_1_1);
                this.setIconLarger(R.drawable.sporticon1_1_1_1);
                this.setName("骑行");
                break;
            case 2:
                this.setIconMain(R.drawable.sporticon2);
                this.setIconSmall(R.drawable.sporticon22);
                this.setIconLarge(R.drawable.sporticon222);
                this.setIconLarger(R.drawable.sporticon2222);
                this.setName("步行");
                break;
            case 3:
                this.setIconMain(R.drawable.sporticon3);
                this.setIconSmall(R.drawable.sporticon33);
                this.setIconLarge(R.drawable.sporticon333);
                this.setIconLarger(R.drawable.sporticon3333);
                this.setName("轮滑");
                break;
            case 4:
                this.setIconMain(R.drawable.sporticon4);
                this.setIconSmall(R.drawable.sporticon44);
                this.setIconLarge(R.drawable.sporticon444);
                this.setIconLarger(R.drawable.sporticon4444);
                this.setName("长板");
                break;
            case 5:
                this.setIconMain(R.drawable.sporticon5);
                this.setIconSmall(R.drawable.sporticon55);
                this.setIconLarge(R.drawable.sporticon555);
                this.setIconLarger(R.drawable.sporticon5555);
                this.setName("徒步");
                break;
            case 6:
                this.setIconMain(R.drawable.sporticon6);
                this.setIconSmall(R.drawable.sporticon66);
                this.setIconLarge(R.drawable.sporticon666);
                this.setIconLarger(R.drawable.sporticon6666);
                this.setName("骑马");
                break;
            case 7:
                this.setIconMain(R.drawable.sporticon7);
                this.setIconSmall(R.drawable.sporticon77);
                this.setIconLarge(R.drawable.sporticon777);
                this.setIconLarger(R.drawable.sporticon7777);
                this.setName("双板滑雪");
                break;
            case 8:
                this.setIconMain(R.drawable.sporticon8);
                this.setIconSmall(R.drawable.sporticon88);
                this.setIconLarge(R.drawable.sporticon888);
                this.setIconLarger(R.drawable.sporticon8888);
                this.setName("单板滑雪");
                break;
            case 9:
                this.setIconMain(R.drawable.sporticon9);
                this.setIconSmall(R.drawable.sporticon99);
                this.setIconLarge(R.drawable.sporticon999);
                this.setIconLarger(R.drawable.sporticon9999);
                this.setName("帆板");
                break;
            case 10:
                this.setIconMain(R.drawable.sporticon10);
                this.setIconSmall(R.drawable.sporticon1010);
                this.setIconLarge(R.drawable.sporticon101010);
                this.setIconLarger(R.drawable.sporticon10101010);
                this.setName("游泳");
                break;
            case 11:
                this.setIconMain(R.drawable.sporticon11);
                this.setIconSmall(R.drawable.sporticon1111);
                this.setIconLarge(R.drawable.sporticon111111);
                this.setIconLarger(R.drawable.sporticon11111111);
                this.setName("划船");
                break;
            case 12:
                this.setIconMain(R.drawable.sporticon12);
                this.setIconSmall(R.drawable.sporticon1212);
                this.setIconLarge(R.drawable.sporticon121212);
                this.setIconLarger(R.drawable.sporticon12121212);
                this.setName("皮划艇");
                break;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconMain() {
        return iconMain;
    }

    public void setIconMain(int iconMain) {
        this.iconMain = iconMain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name check is null-safe: two null names match, and a null on only one side fails.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportTypeIcon that = (SportTypeIcon) o;

        if (type != that.type) return false;
        if (iconMain != that.iconMain) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines type, iconMain and name with the 31 multiplier, in the same order that equals
        // checks them; a null name adds 0.
        int result = type;
        result = 31 * result + iconMain;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public int getIconLarge() {
        return iconLarge;
    }

    public void setIconLarge(int iconLarge) {
        this.iconLarge = iconLarge;
    }

    public int getIconLarger() {
        return iconLarger;
    }

    public void setIconLarger(int iconLarger) {
        this.iconLarger = iconLarger;
    }
}
