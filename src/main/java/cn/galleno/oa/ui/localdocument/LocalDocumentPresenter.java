/*
 * Reads the files in the app's Downloads files directory, optionally keeps only image files, and
 * sorts them newest first. It hands the whole list to the view in one call. A missing directory
 * gives an empty list, which showFiles still receives.
 */
package cn.galleno.oa.ui.localdocument;

import android.os.Environment;

import com.alsavo.helper.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class LocalDocumentPresenter implements LocalDocumentContract.Presenter {

    private final LocalDocumentContract.View mView;

    LocalDocumentPresenter(LocalDocumentContract.View view) {
        mView = view;
    }

    @Override
    public void getFiles(String type) {
        FilenameFilter filter = null;
        // The type is MIME-like and must contain '/'. Only a main type of image gets a filter,
        // which keeps jpg, jpeg, png or gif extensions in any letter case. Any other type lists
        // every file.
        if (type != null) {
            //按类型筛选文件
            switch (type.substring(0, type.indexOf('/')).toLowerCase()) {
                case "image":
                    filter = (dir, name) -> {
                        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
                            case "jpg":
                                return true;
                            case "jpeg":
                                return true;
                            case "png":
                                return true;
                            case "gif":
                                return true;
                            default:
                                return false;
                        }

                    };
            }
        }
        final List<File> fileList = new ArrayList<>();
        final File rootFile = FileUtils.getFilesDir(mView.getContext(), Environment.DIRECTORY_DOWNLOADS);
        if (rootFile.exists() && rootFile.isDirectory()) {
            // Sorted by lastModified in descending order, so a file modified at 200 comes before
            // one modified at 100, and equal times compare as 0.
            final File[] files = rootFile.listFiles(filter);
            //按修改时间倒序排列
            Arrays.sort(files, (o1, o2) -> o2.lastModified() < o1.lastModified() ? -1 : (o2.lastModified() == o1.lastModified() ? 0 : 1));
            Collections.addAll(fileList, files);
        }
        mView.showFiles(fileList);
    }
}
