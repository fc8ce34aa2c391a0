package com.miribex.libmakeup.cosmetic;

import com.miribex.libbeautycommon.material.model.MaterialItem;

import java.util.List;

/** A tool's downloadable materials: the storage's live list, which later fills extend. */
public interface MaterialListProvider {
    List<MaterialItem> getMaterialResList();
}
