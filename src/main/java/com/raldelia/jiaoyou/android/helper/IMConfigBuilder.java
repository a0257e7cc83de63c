/*
 * Builds the global TUIKit configuration: initTUIKit installs a general config and a default
 * custom-face setup, and addFace appends faces to the first face group. The default face group is
 * built by createDefaultConfig, which both entry points share. It reuses whatever face config is
 * already installed, adding a new group to that config instead of replacing it.
 */
package com.raldelia.jiaoyou.android.helper;

import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.face.CustomFace;
import com.tencent.qcloud.tim.uikit.component.face.CustomFaceGroup;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class IMConfigBuilder {


    /**
     * Appends to the first face group of the global face config. When no config or no group is
     * installed, the default face config is installed first.
     */
    public static void addFace(CustomFace face) {
        CustomFaceGroup customFaceGroup = null;
        CustomFaceConfig customFaceConfig = TUIKitConfigs.getConfigs().getCustomFaceConfig();
        // This covers both a missing config and a config with no groups, so the get(0) below
        // always has a group to return.
        if (customFaceConfig == null || customFaceConfig.getFaceGroups().isEmpty()) {
            customFaceConfig = new IMConfigBuilder().createDefaultConfig();
            TUIKitConfigs.getConfigs().setCustomFaceConfig(customFaceConfig);
        }
        // After the default setup runs, the group at index 0 is the one built in
        // createDefaultConfig, with group id 1.
        customFaceGroup = customFaceConfig.getFaceGroups().get(0);
        customFaceGroup.addCustomFace(face);
    }


    // 表情配置
    private CustomFaceConfig createDefaultConfig() {
        // An installed config is reused, so each call adds one more default group to it rather
        // than starting a new config.
        CustomFaceConfig customFaceConfig = TUIKitConfigs.getConfigs().getCustomFaceConfig();
        if (customFaceConfig == null) {
            customFaceConfig = new CustomFaceConfig();
        }

        CustomFaceGroup customFaceGroup = new CustomFaceGroup();
        // Five columns and three rows give fifteen face slots per page.
        customFaceGroup.setPageColumnCount(5);
        customFaceGroup.setPageRowCount(3);
        customFaceGroup.setFaceGroupId(1);
        customFaceGroup.setFaceIconPath("face/like.png");
        customFaceGroup.setFaceIconName("CustomFace");
        CustomFace customFace = new CustomFace();
        customFace.setAssetPath("face/add.png");
        customFace.setFaceName("add");
        // Width and height both come from DensityUtils.dpToPx with 32.0F, so the face is square.
        customFace.setFaceWidth(DensityUtils.dpToPx(MyApplication.getInstance(), 32.0F));
        customFace.setFaceHeight(DensityUtils.dpToPx(MyApplication.getInstance(), 32.0F));
        customFaceGroup.addCustomFace(customFace);

        customFaceConfig.addFaceGroup(customFaceGroup);
        return customFaceConfig;
    }


    public TUIKitConfigs initTUIKit() {

        // A fresh GeneralConfig replaces any general config already set, with the show-read flag
        // turned off.
        GeneralConfig generalConfig = new GeneralConfig();
        generalConfig.setShowRead(false);

        // Cache files go under the application's internal files directory, taken from the
        // MyApplication instance.
        generalConfig.setAppCacheDir(MyApplication.getInstance().getFilesDir().getPath());

        TUIKit.getConfigs().setGeneralConfig(generalConfig);
        // Because createDefaultConfig reuses the installed config, calling initTUIKit again adds
        // another default face group.
        TUIKit.getConfigs().setCustomFaceConfig(createDefaultConfig());
        return TUIKit.getConfigs();
    }
}
