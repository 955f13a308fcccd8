/*
 * Scans the device's photos grouped into albums and lists the albums. Choosing an album refills
 * mPhotoLists with its photos and asks PhotoActivity to show the grid. The scan runs
 * CommonUtil.getPhotos on the application's TaskExecutor. onActivityCreated waits for it with
 * task.get(), so the list is built only after the scan returns. mPhotoLists is public because
 * PhotoGridFragment builds its adapter on this same list object, which is cleared and refilled in
 * place. The text_one view closes the whole picker.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.litego.TaskExecutor;
import com.velteza.smartlife.seller.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PhotoFolderFragment extends Fragment implements View.OnClickListener {
    /**
     * Albums keyed by name as returned by CommonUtil.getPhotos; loadFolders expects an entry under
     * 所有图片.
     */
    private Map<String, PhotoFloder> folders;
    private PhotoGridAdapter photoAdapter;


    public List<Photo> mPhotoLists;

    ListView folderListView;
    boolean adapterBound = false;

    private boolean showCamera = false;
    private int selectMode = PhotoActivity.MODE_SINGLE;
    private int maxNum;
    private TaskExecutor executor;
    private PhotoActivity activity;

    private TextView textOne;
    private TextView textTwo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoLists = new ArrayList<>();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (PhotoActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectphoto, container, false);
        return view;
    }

    /**
     * Collects all photos and builds the folder list, with the all-photos folder first.
     */
    private void loadFolders() {

        // The list starts with every photo from the 所有图片 entry, which matches the album marked
        // selected below.
        mPhotoLists.addAll(folders.get("所有图片").getPhotoList());
        photoAdapter = new PhotoGridAdapter(activity, mPhotoLists);
        photoAdapter.setIsShowCamera(showCamera);
        photoAdapter.setSelectMode(selectMode);
        photoAdapter.setMaxNum(maxNum);
        photoAdapter.setPhotoClickCallBack(null);


        // The other albums follow in the map's key iteration order. The 所有图片 album is moved to
        // index 0, given the localized allPhotos name, and marked selected.
        Set<String> keys = folders.keySet();
        final List<PhotoFloder> folderList = new ArrayList<>();
        for (String key : keys) {
            if ("所有图片".equals(key)) {
                PhotoFloder folder = folders.get(key);
                folder.setName(getString(R.string.allPhotos));
                folder.setIsSelected(true);
                folderList.add(0, folder);
            } else {
                folderList.add(folders.get(key));
            }
        }
        setupFolderAdapter(folderList);
    }

    /**
     * Binds the folder list to the list view; picking a folder shows its photos.
     */
    private void setupFolderAdapter(final List<PhotoFloder> folders) {
        if (adapterBound == false) {
            PhotoFolderAdapter folderAdapter = new PhotoFolderAdapter(activity, folders);
            folderListView.setAdapter(folderAdapter);
            folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps exactly one album selected: every flag is cleared before the tapped
                    // one is set, and the check follows the next time rows are drawn.
                    for (PhotoFloder f : folders) {
                        f.setIsSelected(false);
                    }
                    PhotoFloder folder = folders.get(position);
                    folder.setIsSelected(true);
                    // Refilled rather than reassigned, so the list object the grid will read keeps
                    // its identity; change() then builds the grid on it.
                    mPhotoLists.clear();
                    mPhotoLists.addAll(folder.getPhotoList());
                    activity.change();

                }
            });
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        executor = SmartApplication.executorService;
        // Views are looked up through the activity window, whose search covers the whole
        // hierarchy, including the selectphoto layout this fragment inflated into
        // android.R.id.content.
        folderListView = (ListView) activity.getWindow().findViewById(R.id.listview_floder);
        textOne = (TextView) activity.getWindow().findViewById(R.id.text_one);
        textTwo = (TextView) activity.getWindow().findViewById(R.id.text_two);
        textTwo.setText(getString(R.string.select_photo));
        textOne.setOnClickListener(this);
        FutureTask<Map<String, PhotoFloder>> task = new FutureTask<>(new Callable<Map<String, PhotoFloder>>() {
            @Override
            public Map<String, PhotoFloder> call() throws Exception {
                return CommonUtil.getPhotos(activity.getApplicationContext());
            }
        });
        // task.get() waits for the scan to finish. If it throws, the trace is printed and folders
        // keeps its previous value.
        executor.submit(task);
        try {
            folders = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadFolders();
    }

    /**
     * text_one is the only view registered here; clicking it finishes the activity without setting
     * a result.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
