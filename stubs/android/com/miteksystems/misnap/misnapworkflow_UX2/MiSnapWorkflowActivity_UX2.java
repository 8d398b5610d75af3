// Stand-in for Mitek's MiSnap check camera (com.miteksystems.misnap.misnapworkflow_UX2), a device
// workflow: it "captures" the side the job settings ask for (MiSnapDocumentType CheckFront or
// CheckBack) as a plain placeholder JPEG and returns it with the result extras MiSnap sets.
package com.miteksystems.misnap.misnapworkflow_UX2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class MiSnapWorkflowActivity_UX2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JSONObject settings = new JSONObject(getIntent().getStringExtra("misnap.miteksystems.com.JobSettings"));
			String type = settings.getString("MiSnapDocumentType");
			if (!"CheckFront".equals(type) && !"CheckBack".equals(type)) {
				setResult(RESULT_CANCELED);
			} else {
				// A check is about 2.2 times as wide as high; the front is pale green, the back grey.
				Bitmap picture = Bitmap.createBitmap(1100, 500, Bitmap.Config.ARGB_8888);
				picture.eraseColor("CheckFront".equals(type) ? Color.rgb(214, 234, 214) : Color.rgb(224, 224, 224));
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
				JSONObject mibi = new JSONObject().put("Parameters", new JSONObject().put("MiSnapDocumentType", type));
				Intent result = new Intent();
				result.putExtra("com.miteksystems.misnap.ResultCode", "SuccessStillCamera");
				result.putExtra("com.miteksystems.misnap.MIBI_DATA", mibi.toString());
				result.putExtra("com.miteksystems.misnap.PICTURE", jpeg.toByteArray());
				setResult(RESULT_OK, result);
			}
		} catch (JSONException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
