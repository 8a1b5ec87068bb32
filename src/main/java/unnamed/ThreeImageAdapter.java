/*
 * Shows up to three entries of a list of image paths. An entry that is the literal "add" shows the
 * add-picture drawable, and any other entry shows a bitmap decoded from the file at that path. The
 * list is held by reference, not copied.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a15w.android.R;

import java.io.File;
import java.util.List;

/**
 * 显示最多3张图片，"add" 项显示添加按钮
 *
 */
public class ThreeImageAdapter extends BaseAdapter {


    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    ImageViewHolder holder;
    Context context;
    List<String> imagePaths;

    public ThreeImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }


    @Override
    public int getCount() {
        // Example: 2 paths give 2 rows, and 5 paths give 3 rows, so entries after the third are
        // never bound.
        if(imagePaths.size() <= 3){//只显示3张图片
            return imagePaths.size();
        }
        return 3;//只显示3张图片
    }


    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }


    @Override
    public long getItemId(int position) {
         return position;
     }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_one_image, null);
            holder = new ImageViewHolder();
            holder.image  = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }else{
            holder = (ImageViewHolder) convertView.getTag();
        }

        if ("add".equals(imagePaths.get(position))) {
            holder.image.setImageResource(R.drawable.add_picture);
        } else {
            // The file is decoded synchronously on every bind, reused rows included, with no
            // caching between calls.
            Bitmap bitmap = BitmapSaver.decodeFile(new File(imagePaths.get(position)));
            holder.image.setImageBitmap(bitmap);
        }

        return convertView;
    }

    class ImageViewHolder{
        ImageView image;

    }
}
