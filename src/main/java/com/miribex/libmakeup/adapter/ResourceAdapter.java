/*
 * Lists makeup materials as built-in thumbnails from a MaterialProvider followed by downloadable
 * MaterialItems. A position p below builtinCount is a built-in row, and p - builtinCount indexes
 * materials. updateCounts keeps builtinCount, materialCount and the per-row downloadStates array
 * in step. While no materials exist, the provider's last built-in slot acts as a locked entry
 * whose tap fetches the material list; once materials exist, that slot is dropped. A tap passes
 * through reward-lock, version and download checks before it reaches the listener, and
 * wig-thumbnail ad rows use a separate holder.
 */
package com.miribex.libmakeup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbeautycommon.material.task.MaterialTasks;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.AppVersionUtil;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.MaterialListProvider;
import com.miribex.libmakeup.cosmetic.MaterialProvider;
import com.miribex.libmakeup.cosmetic.WigThumbProvider;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.viewRewardAdDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter implements viewRewardAdDialog.DismissListener{

    private Context context;
    private MaterialProvider source;
    /**
     * Built-in rows actually shown, which is one less than source.getCount() once materials exist.
     */
    private int builtinCount;
    private List<MaterialItem> materials;
    private int materialCount;
    /**
     * One entry per row. 1 means a fetch or download is running for that row, so it shows a
     * spinner and ignores taps; 0 means idle.
     */
    private int[] downloadStates;
    private OnResourceSelectListener listener;
    private int selectedPosition = -1;
    private int firstBackgroundRes;
    private int otherBackgroundRes;
    /**
     * Stays true until a non-empty material list is seen. Only then does the last built-in row
     * stop acting as the fetch trigger.
     */
    private boolean lastItemLocked = true;
    private int[] nameResIds;
    private int itemLayoutRes;
    private int normalViewType = 0;
    private int adViewType = 1;

    @Override
    public void onDismissed() {
        // Redraws every row because the reward lock comes from the provider and is shared by all
        // material rows.
        notifyDataSetChanged();
    }

    public interface OnResourceDownloadListener {
        void onItemDownloading(int position, int percent);
    }

    public interface OnResourceSelectListener extends OnResourceDownloadListener {
        void onItemClick(int position);
    }

    public ResourceAdapter(Context context, int itemLayoutRes, MaterialProvider source,
                           List<MaterialItem> materials) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.source = source;
        this.materials = materials;
        updateCounts();
    }

    public ResourceAdapter(Context context, int itemLayoutRes, MaterialProvider source,
                           MaterialListProvider listProvider) {
        // Uses the list provider's current material list.
        this(context, itemLayoutRes, source, listProvider.getMaterialResList());
    }

    public void setNameResIds(int[] nameResIds) {
        this.nameResIds = nameResIds;
    }

    /**
     * For example, a provider with 8 thumbnails and 3 materials gives builtinCount 7,
     * materialCount 3 and 10 rows. The same provider with no materials gives 8 rows, the 8th being
     * the fetch trigger. lastItemLocked only ever changes from true to false here.
     */
    private void updateCounts() {
        if (source != null) {
            builtinCount = source.getCount();
        }
        if (materials != null) {
            materialCount = materials.size();
            if(materialCount > 0) {
                builtinCount--;
                lastItemLocked = false;
            }
        } else {
            materialCount = 0;
        }
        // A new array is allocated on each call, so any in-progress flags are reset to 0.
        downloadStates = new int[builtinCount + materialCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType. Ad rows get HairstyleViewHolder with a fixed
        // layout, and all other rows use the caller's layout.
        if(viewType == normalViewType) {
            View view = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            return new ResourceViewHolder(view);
        }else {
            View view =LayoutInflater.from(context).inflate(R.layout.view_adapter_item_style2, parent, false);
            return new HairstyleViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Ad rows skip the selection, download and lock handling, and their taps are handled
        // inside the holder.
        if(holder instanceof HairstyleViewHolder) {
            HairstyleViewHolder hairHolder = (HairstyleViewHolder)holder;
            hairHolder.bind(source, position);
            return;
        }

        ResourceViewHolder resourceViewHolder = (ResourceViewHolder) holder;

        if (selectedPosition == position) {
            // The first row and the other rows can use separate selection backgrounds. A zero
            // resource id leaves the current background unchanged.
            if (firstBackgroundRes != 0 && selectedPosition == 0) {
                resourceViewHolder.selectedFlag.setBackgroundResource(firstBackgroundRes);
            } else if (otherBackgroundRes != 0 && selectedPosition != 0) {
                resourceViewHolder.selectedFlag.setBackgroundResource(otherBackgroundRes);
            }
            resourceViewHolder.selectedFlag.setVisibility(View.VISIBLE);

            //if showing name
            if(resourceViewHolder.nameText != null) {
                resourceViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                resourceViewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            resourceViewHolder.selectedFlag.setVisibility(View.GONE);

            //if showing name
            if(resourceViewHolder.nameText != null) {
                resourceViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                resourceViewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }

        if (downloadStates[position] == 1) {
            resourceViewHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            resourceViewHolder.loadingView.setVisibility(View.GONE);
        }

        if (builtinCount > 0 && position >= 0 && position < builtinCount) {
            resourceViewHolder.thumb.setImageBitmap(source.getBitmap(position));
            resourceViewHolder.downloadFlag.setVisibility(View.GONE);
            resourceViewHolder.lockFlag.setVisibility(View.GONE);

            //if showing name
            if(resourceViewHolder.nameText != null) {
                // A zero entry means the row has no name, so the text is cleared and the
                // background is set to color 0, which is fully transparent.
                if(nameResIds[position] != 0) {
                    resourceViewHolder.nameText.setText(nameResIds[position]);
                }else {
                    resourceViewHolder.nameText.setText("");
                    resourceViewHolder.nameText.setBackgroundColor(0);
                }
            }
        }

        // materialPosition is negative for built-in rows, so only material rows pass the range
        // check. With builtinCount 7, position 9 maps to materials.get(2).
        final int materialPosition = position - builtinCount;
        final MaterialItem item;
        if (materialCount > 0 && materialPosition >= 0 && materialPosition < materialCount) {
            item = materials.get(materialPosition);

            final WeakReference<ImageView> thumbRef = new WeakReference<>(resourceViewHolder.thumb);
            // The icon URL also serves as the cache signature, so a cached image is reused only
            // for that same URL.
            Glide.with(context).load(item.getIconUrl())
                    .apply(new RequestOptions().signature(new ObjectKey(item.getIconUrl())))
                    .into(thumbRef.get());

            if (item.isDownloaded()) {
                resourceViewHolder.downloadFlag.setVisibility(View.GONE);
            } else {
                resourceViewHolder.downloadFlag.setVisibility(View.VISIBLE);
            }

            // The lock depends on the provider's ad state rather than on the item, so all material
            // rows are locked or unlocked together.
            if(isRewardLocked()) {
                resourceViewHolder.lockFlag.setVisibility(View.VISIBLE);
            }else {
                resourceViewHolder.lockFlag.setVisibility(View.GONE);
            }

            //if showing name
            if(resourceViewHolder.nameText != null) {
                resourceViewHolder.nameText.setText(item.getName());
            }
        }else {
            // item stays null for built-in rows, which sends their taps straight to onItemClick,
            // except for the fetch-trigger row.
            item = null;
        }

        resourceViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadStates[position] == 1) {
                    return;
                }
                // While no materials are loaded, the last built-in row (builtinCount - 1) starts
                // the material-list fetch instead of selecting.
                if(lastItemLocked && position == (builtinCount-1)) {
                    downloadStates[position] = 1;
                    notifyItemChanged(position);
                    downloadMaterial(position);
                }else {
                    // A reward-locked material opens the dialog with the provider as its info, and
                    // onDismissed then redraws the list.
                    if (item != null && isRewardLocked()) {
                        viewRewardAdDialog dialog = new viewRewardAdDialog(context);
                        dialog.setDialogInfo((RewardDialogInfo) source)
                                .setDismissListener(ResourceAdapter.this)
                                .prepare().show();
                        return;
                    }

                    // An undownloaded item is first checked against the app version. A supported
                    // item reports 0% and starts downloading, and an unsupported one gets the
                    // update prompt. Downloaded items and built-in rows reach onItemClick, and the
                    // selection is left for the caller to move.
                    if (item != null && !item.isDownloaded()) {
                        if (isVersionSupported(item)) {
                            downloadStates[position] = 1;
                            notifyItemChanged(position);
                            if (listener != null) {
                                listener.onItemDownloading(position, 0);
                            }
                            downloadItem(item, position);
                        } else {
                            showUnsupportedDialog();
                        }
                    } else if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    private boolean isRewardLocked() {
        return (source instanceof RewardDialogInfo)
                && ((RewardDialogInfo)source).isAdReady();
    }

    /**
     * Versions are compared part by part as numbers, a missing part counting as 0. For example,
     * required "2.9" against app "2.10" is supported. A null or unparsable value is caught and
     * counts as supported.
     */
    private boolean isVersionSupported(MaterialItem item) {
        String requiredVersion = item.getRequiredVersion();
        String appVersion = AppVersionUtil.getVersionName(context);
        try {
            String[] required = requiredVersion.split("\\."), app = appVersion.split("\\.");
            for (int i = 0; i < Math.max(required.length, app.length); i++) {
                int r = i < required.length ? Integer.parseInt(required[i]) : 0;
                int a = i < app.length ? Integer.parseInt(app[i]) : 0;
                if (r != a) {
                    // The first part that differs decides the result. For "3.1" against app
                    // "3.0.5", the second parts give 1 against 0, so the method returns false.
                    // Equal versions fall through to true.
                    return r < a;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void showUnsupportedDialog() {
        // Dialogs appear only when the context is an Activity that is not finishing. Otherwise the
        // call does nothing.
        if (isContextInvalid()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextInvalid()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed store address through an ACTION_VIEW intent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup")));
            }
        });
    }

    private void showNoNetDialog() {
        if (isContextInvalid()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextInvalid()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private boolean isContextInvalid() {
        return (!(context instanceof Activity)) || ((Activity) context).isFinishing();
    }

    /**
     * Both outcomes clear the row's flag and call updateCounts, which re-reads materials.size(),
     * so the row count follows whatever the list now holds. A failure also shows the no-network
     * dialog.
     */
    private void downloadMaterial(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                downloadStates[position] = 0;
                updateCounts();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                downloadStates[position] = 0;
                updateCounts();
                notifyDataSetChanged();
                showNoNetDialog();
            }
        }, true);
    }

    private void downloadItem(final MaterialItem item, final int position) {
        item.download(context, new MaterialTasks.MaterialTaskListener() {
            @Override
            public void onProgress(Integer... values) {
                if (listener != null) {
                    // The first progress value is forwarded as the download percent.
                    listener.onItemDownloading(position, values[0]);
                }
            }

            @Override
            public void onResult(Object resultObject) {
                // A true result marks the item downloaded, so the next bind hides its download
                // flag and a later tap reaches onItemClick. A false result only clears the loading
                // state.
                boolean result = (boolean) resultObject;
                if (result) {
                    try {
                        item.markAsDownloaded();
                        item.resetDownloadState();
                        downloadStates[position] = 0;
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item.resetDownloadState();
                    downloadStates[position] = 0;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFail() {
                item.resetDownloadState();
                // The dialog and the adapter refresh are posted to the main thread because both
                // must run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();
                        downloadStates[position] = 0;
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only a wig-thumbnail path ending in the ad image name makes an ad row. Any other
        // provider yields normal rows only.
        if(source instanceof WigThumbProvider) {
            if(position >= 0 && position < ((WigThumbProvider)source).getPaths().size() && ((WigThumbProvider) source).getPaths().get(position).endsWith("thuma_hairstyle_ad.png")) {
                return adViewType;
            }
            return normalViewType;
        }else {
            return normalViewType;
        }
    }

    @Override
    public int getItemCount() {
        return builtinCount + materialCount;
    }

    public void setClickListener(OnResourceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other adapters, setting the same position again redraws nothing.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        if (last != selectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(last);
        }
    }

    public void setOtherBackgroundRes(int resourceId) {
        this.otherBackgroundRes = resourceId;
    }

    private static class ResourceViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private View selectedFlag;
        private View downloadFlag;
        private View lockFlag;
        private View loadingView;
        //if show name resource
        private TextView nameText;

        private ResourceViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            lockFlag = itemView.findViewById(R.id.view_locker_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            //if show name resource
            nameText = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }


    class HairstyleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public HairstyleViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // Taps on ad rows skip the lock and download checks and report their position
                    // directly.
                    if (position >= 0 && position < source.getCount()) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }

        public void bind(MaterialProvider provider,int position){
            // Only wig providers draw a bitmap here, and a null bitmap leaves the previous image
            // in place.
            if(provider instanceof  WigThumbProvider ) {
                Bitmap bitmap = provider.getBitmap(position);
                if(bitmap!=null)
                    image.setImageBitmap(bitmap);
            }
        }
    }
}
