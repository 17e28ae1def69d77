/*
 * Runs a single screen that writes, reads, deletes and lists files in one of three stores picked
 * by a radio group: app-internal storage, external storage, or the app's bundled raw resources.
 * onButtonClick resolves the base directory and the typed folder and file names into File objects,
 * then dispatches to writeFile, readFile, delete or listDir by button id. Those helpers share the
 * tvShow text view as their output area. All of them report through msgManager, and raw mode is
 * read-only, so only reading and listing work there.
 */
package com.example.teacherfiles;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;

public class TeacherFiles extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_files);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.teacher_files, menu);
		return true;
	}
	
	/**
	 * Every message is logged under the same tag, and a toast is shown only when show is true, so
	 * routine successes stay in the log.
	 */
	public void msgManager(int priority, String msg, boolean show){
		Log.println(priority, "FILES", msg);
		if (show)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * appendMode comes from the caller; false truncates the existing file.
	 */
	public void writeFile(File f, String sFile, boolean appendMode, boolean rawMode){
		
		if ( rawMode ){
			msgManager(Log.WARN, "You can't write in RAW memory", true);
		} else {
		
			if ( sFile.length() == 0 ){
				
		 			msgManager (Log.WARN, "You should type a file", true);
		 			
			} else {

				EditText etLines = findViewById(R.id.etLines);
				
				TextView tvShow = findViewById(R.id.tvShow);
				tvShow.setText("");
			 	
				try{
							 		
					// Creates any missing folders first, so writing to a new directory path
					// succeeds; a failure here is caught below.
					f.getParentFile().mkdirs();
					
					try ( OutputStreamWriter fout = new OutputStreamWriter ( new FileOutputStream(f,appendMode) ) ){
		 		
						// The whole EditText content is written plus one newline, so repeated
						// appends stay line-separated.
						fout.write(etLines.getText()+"\n");
					}
									
					msgManager(Log.INFO, "Write OK: "+f.getAbsolutePath(), false);
					
				}catch (Exception eErrors) {
					msgManager (Log.ERROR, "Error writing file: "+f.getAbsolutePath(), true);
				} 

			}
		}

	} // writeFile
	
	public void readFile (File f, boolean rawMode){
	
		String line = "";
		
		TextView tvShow = findViewById(R.id.tvShow);			
		tvShow.setText(line);
		
		try{
			
			InputStream is;
			
			if ( rawMode ){
				msgManager(Log.INFO, f.getName(), false);
				// Raw resources are looked up by reflection, so the typed file name must match an
				// R.raw field name exactly; an unknown name throws and reaches the catch.
				Field field = R.raw.class.getField(f.getName());
				is = getResources().openRawResource(field.getInt(null));
			} else {
				is = new FileInputStream(f);
			}
			
			try ( BufferedReader br = new BufferedReader(new InputStreamReader(is)) ){
						
				// Each line is appended with its newline restored, because readLine strips the
				// terminator.
				while ((line = br.readLine()) != null) {
				
					tvShow.append(line+"\n");
					
				}
			}
				
			msgManager(Log.INFO,"Read OK: "+f.getAbsolutePath(), false);
		
		}catch(Exception eErrors){
			if ( rawMode ){
				msgManager (Log.ERROR, "Error reading file: "+f.getName(), true);				
			} else {
				msgManager (Log.ERROR, "Error reading file: "+f.getAbsolutePath(), true);
			}
		}
	 }
	
	 public void delete (File f, boolean rawMode){
		 
		 if ( rawMode ){
			 msgManager(Log.WARN, "You can't delete in RAW memory", true);
		 } else {
			 // File.delete returns false for a missing path or a non-empty directory.
			 if (f.delete()){
				msgManager (Log.INFO,f.getAbsolutePath()+" has been deleted", true);
		 	} else {
				msgManager(Log.INFO, "There are problems deleting "+ f.getAbsolutePath()+". Maybe is a not empty dir",true);
	     	}

		}
	}
	
	 public void listDir(File dir, boolean rawMode){

		 TextView tvShow = findViewById(R.id.tvShow);
		 tvShow.setText("");
		 
		 if (rawMode){
			 
			 // Raw listing ignores dir and lists every field of R.raw, one per resource.
			 Field [] fields = R.raw.class.getFields();
			 int nFiles;
			 
			 tvShow.append("RAW Content:");
			 
			 for (nFiles=0; nFiles < fields.length; nFiles++){
				 tvShow.append("\n  File: "+fields[nFiles].getName());
			 }
	
		 } else {
			 
			 tvShow.append(dir.getAbsolutePath()+" Content:");
			 
			 try{
				 
				 // list() returns null when dir is not a readable directory, and the resulting
				 // exception lands in the catch.
				 String[] fileList=dir.list();
				 for (int i=0; i < fileList.length; i++) {
					 
					 // Despite the leading slash, the child name is joined under dir.
					 File subdir = new File(dir, "/" + fileList[i]);
					 	
					 if (subdir.isDirectory()){	 
						 tvShow.append("\n  Subdirectory: "+fileList[i]);
					 }else{
			            tvShow.append("\n  File: "+fileList[i]);
					 }
				 }
				 
				 msgManager(Log.INFO, "List OK: "+dir.getAbsolutePath(),false);
				 
			 }catch(Exception eErrors){
				 msgManager(Log.ERROR, "Error listing file: "+dir.getAbsolutePath(),true);
			 }
		 }
	}
	
	public void onButtonClick (View v) {
		
		RadioGroup rgMemory = findViewById(R.id.rgMemory);
		int idRBPressed = rgMemory.getCheckedRadioButtonId();
				
		CheckBox cbOverWrite = findViewById(R.id.cbOverWrite);

		EditText etDir = findViewById(R.id.etDir);
		EditText etFile = findViewById(R.id.etFile);

		String sDirectory = etDir.getText().toString();
		String sFile = etFile.getText().toString();
		
		File fDir = null;
		
		boolean rawSelected = false;		
		boolean sdSelected = false;		
		
		// A group with no button checked (id -1) also falls to the default, so raw mode is the
		// fallback.
		switch (idRBPressed){
		
			case (R.id.rbInternal):
				fDir = getFilesDir(); 
				break;
				
			case (R.id.rbSD):
				
				// checkSDCardW short-circuits for a writable card. A read-only card makes it warn,
				// after which checkSDCardR returns true. If neither check passes, the click does
				// nothing further.
				if (	( checkSDCardW() ) || ( checkSDCardR() )	){
					fDir = Environment.getExternalStorageDirectory();
					sdSelected = true;
				} 
				else
					return;

				break;
		
			default:
				
				rawSelected = true;
				
				break;
		
			} 
				
		// In raw mode fDir is null, so these paths are built from the names alone and only their
		// getName part is used later.
		File fFolder = new File(fDir, "/"+sDirectory);
		File fPath = new File(fFolder, "/"+sFile);		
		
		switch ( v.getId() ) {
			case R.id.bWriteAppend:
			
				// On external storage, writability is rechecked, so a read-only card never reaches
				// writeFile; other stores always do.
				if ((sdSelected==true) && checkSDCardW() || (sdSelected==false))
					writeFile(fPath, sFile, !cbOverWrite.isChecked(), rawSelected);

				break;
			case R.id.bRead:				 				
				readFile(fPath, rawSelected);
				break;
			case R.id.bDelete:
				delete(fPath, rawSelected);
				break;

			case R.id.bList:
				listDir(fFolder, rawSelected);
				break;				

			default:
				

		}
		
	}

	public boolean checkSDCardW (){
		
		boolean isSDW = false;
		
		String state = Environment.getExternalStorageState();
		 
		if ( state.equals(Environment.MEDIA_MOUNTED) ){
			isSDW = true;
		}else{
			msgManager(Log.WARN,"SD is not present of it's in READ ONLY Mode " + Environment.getExternalStorageState(),true);
		}
		
		return isSDW;
	}
	
	public boolean checkSDCardR () {

		boolean isSDR = false;
		
		String state = Environment.getExternalStorageState();
	 
		// True only for a read-only mount, so a writable card makes this return false and show a
		// warning.
		if ( state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			isSDR = true;
		} else {
			msgManager(Log.WARN,"SD is not present"+ Environment.getExternalStorageState(),true);
		}
	 
		return isSDR;

	}
	
}
