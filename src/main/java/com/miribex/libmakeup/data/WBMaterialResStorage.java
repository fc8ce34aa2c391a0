package com.miribex.libmakeup.data;

import com.miribex.libbeautycommon.material.model.MaterialItem;

import java.util.ArrayList;
import java.util.List;

/** The downloaded materials of each tool; the lists are live and never null. */
public class WBMaterialResStorage {
    private static final WBMaterialResStorage INSTANCE = new WBMaterialResStorage();

    private final List<MaterialItem> browMaterials = new ArrayList<>();
    private final List<MaterialItem> themeMaterials = new ArrayList<>();
    private final List<MaterialItem> wigMaterials = new ArrayList<>();

    public static WBMaterialResStorage getSingletonInstance() {
        return INSTANCE;
    }

    public List<MaterialItem> getBrowMaterialResList() {
        return browMaterials;
    }

    public List<MaterialItem> getThemeMaterialResList() {
        return themeMaterials;
    }

    public List<MaterialItem> getWigMaterialResList() {
        return wigMaterials;
    }
}
