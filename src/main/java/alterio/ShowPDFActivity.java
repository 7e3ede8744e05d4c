/*
 * Displays the bundled user manual PDF from the app's assets, choosing a Chinese or English copy
 * by the device language. Page-change, load and error callbacks are all routed back to this
 * activity but do nothing. Tapping the back image closes the screen.
 */
package alterio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.demo.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

public class ShowPDFActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, View.OnClickListener {

    private PDFView pdf1;
    private ImageView imgBack;
    private String file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf_activity);

        String language = this.getResources().getConfiguration().locale.getLanguage();
        // Any language code containing "zh" picks the Chinese file; every other language falls
        // back to English.
        boolean flag = language.contains("zh");

        if (flag){

            file = "User_zh.pdf";
        }else{

            file = "User_en.pdf";
        }


        pdf1 = findViewById(R.id.pdf1);

        // The asset name must match a file packaged in assets, chosen above.
        pdf1.fromAsset(file)
                .defaultPage(1)
                .onPageChange(this)
                .enableSwipe(false) // 不能翻页
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();


        // The back button is wired with its own listener; the activity's own onClick stays empty.
        imgBack = findViewById(com.inuker.zenithlithium.R.id.imgBack);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });



    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
