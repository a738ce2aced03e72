/*
 * Lists the saved PLS calibration sets from the database and lets the user choose which colour
 * channels and which processing mode feed the next PLS step. onCreate finds the views, wires two
 * radio groups that are kept exclusive by hand, then calls populaLista to fill the list from
 * DataControl. A row tap or the "Open item" menu entry goes through openNextPage, which turns the
 * checkbox state into a flag string with checkData and starts the final page only when enough
 * channels are selected. The long-press menu also emails a calibration, deletes it, opens it for
 * editing or copies its samples into a new scope. The fields control, listScope, listItemId and
 * listItemLocal are shared between these paths.
 */
package com.bravavik.photometrixpro.pls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataPls;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptCalPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiPlsCalibResult extends AppCompatActivity  {

	private RadioButton rdbAuto, rdbMean, rdbHisto, rdbComp; 
	/**
	 * The three ckbHisto boxes are used when the histogram channel is chosen; the other eight are
	 * used otherwise, and setCkbEnable switches between the two sets.
	 */
	private CheckBox ckbHistoR, ckbHistoG, ckbHistoB, ckbR, ckbG, ckbB, ckbH, ckbS, ckbV, ckbL, ckbI;
	private ListView lstview;
    /**
     * Replaced with a new DataControl by populaLista, sendItem, deleteItem and the copy methods;
     * the copy methods call addScopeId on the instance already held before they replace it.
     */
    DataControl control;
    HashMap<String, String> itemScope;
    ArrayList<HashMap<String, String>> listScope;
    /**
     * reader holds the last flag string built by checkData. listItemId and listItemLocal are set
     * by onContextItemSelected so the delete dialog callback can read them after the menu has
     * closed.
     */
    String listItemLocal, reader = "", listItemId;
    /**
     * The buttons are grouped in plain lists rather than a RadioGroup, so exclusivity within each
     * list is enforced in processRadioButtonClick1 and processRadioButtonClick2.
     */
    List<RadioButton> radioChannel = new ArrayList<RadioButton>();
    List<RadioButton> radioMethod = new ArrayList<RadioButton>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_pls_calib_result);
		
		rdbAuto = (RadioButton) findViewById(R.id.rdbAuto);
		rdbMean = (RadioButton) findViewById(R.id.rdbMean);
		
		ckbHistoR = (CheckBox) findViewById(R.id.ckbHistoR);
		ckbHistoG = (CheckBox) findViewById(R.id.ckbHistoG);
		ckbHistoB = (CheckBox) findViewById(R.id.ckbHistoB);
		
		rdbHisto = (RadioButton) findViewById(R.id.rdbHisto);		
		rdbComp = (RadioButton) findViewById(R.id.rdbComp);		
		
		ckbR = (CheckBox) findViewById(R.id.ckbR);
		ckbG = (CheckBox) findViewById(R.id.ckbG);		
		ckbB = (CheckBox) findViewById(R.id.ckbB);
		ckbH = (CheckBox) findViewById(R.id.ckbH);
		ckbS = (CheckBox) findViewById(R.id.ckbS);
		ckbV = (CheckBox) findViewById(R.id.ckbV);
		ckbL = (CheckBox) findViewById(R.id.ckbL);
		ckbI = (CheckBox) findViewById(R.id.ckbI);
		
		lstview = (ListView) findViewById(R.id.lstview);

        // Channels
        radioChannel.add(rdbHisto);
        radioChannel.add(rdbComp);
        // The listener runs for both check and uncheck events. The enable/disable block below
        // therefore runs again when processRadioButtonClick1 unchecks the other button, and each
        // time it reads the current state of rdbHisto.
        for (RadioButton r : radioChannel) {
            r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        processRadioButtonClick1(buttonView);
                    }
                    // Histogram mode forces rdbAuto off and disables it. Any other channel mode
                    // enables rdbAuto again but leaves it unchecked.
                    if (rdbHisto.isChecked()) {
                        setCkbEnable(true);
                        rdbAuto.setChecked(false);
                        rdbAuto.setEnabled(false);
                    }
                    else {
                        setCkbEnable(false);
                        rdbAuto.setEnabled(true);
                    }
                }
            });
        }

        // Methods
        radioMethod.add(rdbAuto);
        radioMethod.add(rdbMean);
        for (RadioButton r : radioMethod) {
            r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        processRadioButtonClick2(buttonView);
                    }
                }
            });
        }

		// The list is filled last, after every view and listener exists.
		populaLista();
	}
	    
    private void populaLista() {  
        // The adapter is cleared first because this method runs again after a delete and rebuilds
        // listScope from scratch.
        lstview.setAdapter(null); // Clear every time populated 
        listScope = new ArrayList<HashMap<String, String>>();  
        control = new DataControl(getApplicationContext());  
        Boolean dados = false; Boolean plsCal = true;       
        // Passes false, true, true, false, in that order, as the four filter flags of
        // getAllScopes.
        List<DataScope> lista = control.getAllScopes(dados,plsCal,plsCal,dados);     
        for (DataScope scope : lista) {             
            // The map keys must match the "from" array given to the adapter below; each key is
            // bound to the view id in the same position.
            HashMap<String, String> map = new HashMap<String, String>();              
            map.put("id", scope.getId());              
            map.put("date", scope.getDate());                          
            map.put("size", scope.getSize());                          
            map.put("ptos", scope.getPtos());                          
            map.put("local", scope.getLocal());   
            listScope.add(map);      
        }    
        SpecialAdptCalPage adapter = new SpecialAdptCalPage(
        		MultiPlsCalibResult.this, listScope, 
                R.layout.list_item_cal, 
                new String[] { "id", "date", "size", "ptos", "local" }, 
                new int[] { 
            	R.id.id, R.id.date, R.id.size, R.id.ptos, R.id.local });             
        lstview.setAdapter(adapter);     

        AdapterView.OnItemClickListener open = new AdapterView.OnItemClickListener() {         
        	public void onItemClick(AdapterView<?> parent, View v,              		
        			int position, long id) {              
        		// The values are read back from the row's TextViews rather than from listScope, so
        		// they are whatever the adapter displayed.
        		TextView itemId = (TextView) v.findViewById(R.id.id);            	   
        		TextView itemPts = (TextView) v.findViewById(R.id.ptos);               
        		TextView itemLocal = (TextView) v.findViewById(R.id.local);               
        		TextView itemDate = (TextView) v.findViewById(R.id.date);     
        		TextView itemSize = (TextView) v.findViewById(R.id.size);
        		openNextPage(String.valueOf(itemId.getText()), 
                		String.valueOf(itemPts.getText()), 
                		String.valueOf(itemSize.getText()), 
                		String.valueOf(itemLocal.getText()), 
                		String.valueOf(itemDate.getText()));          
            } 
        };      
        lstview.setOnItemClickListener(open);  
        registerForContextMenu(lstview); 
    } 
    
    private void openNextPage(String id, String pts, String size, String local, String date) {   
    	String dados = checkData(); 
    	// The flag string comes from checkData and has three or eight '0'/'1' characters. The
    	// Tool.SumString result must exceed 1, otherwise a toast asks for at least two channels
    	// and nothing is opened.
    	if (Tool.SumString(dados) > 1) {
    		Intent i = new Intent(getApplicationContext(), MultiPlsCalibFinalPage.class);
    		i.putExtra("pts", pts); 
    		i.putExtra("size", size);
    		i.putExtra("local", local);
    		i.putExtra("date", date); 
    		i.putExtra("idRef", id);
    		// auto and reader carry the processing choice; ctrl is 1 here and 0 in editItem.
    		i.putExtra("auto", rdbAuto.isChecked());
    		i.putExtra("reader", dados);
    		i.putExtra("ctrl", 1);  		
    		startActivity(i);
    	} else {
    		MessageBox("Please, at least two channels are required!");
    	}
    } 

    @Override    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {     
        // The menu is built only for the calibration list. Each item's id equals its position in
        // menuItems, and onContextItemSelected relies on that.
        if (v.getId()==R.id.lstview) {          
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;      
            menu.setHeaderTitle("Options");         	
            String[] menuItems = {"Open item", "Send item", "Delete item", "Edit item", "Copy to PCA", "Copy to Vector_RGB"};        
            for (int i = 0; i<menuItems.length; i++) {             
                menu.add(Menu.NONE, i, i, menuItems[i]);        
            }    
        }
    } 
    
    
    @Override     
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();      
        int menuItemIndex = item.getItemId();
        // info.position indexes listScope, which follows the adapter order because both are built
        // from the same loop in populaLista.
        HashMap<String,String> indice = listScope.get(info.position);
        listItemId = indice.get("id");
        listItemLocal = indice.get("local");      
        if (menuItemIndex==0) {              
            openNextPage(listItemId, indice.get("ptos"), indice.get("size"), listItemLocal, indice.get("date"));        
        } else if (menuItemIndex == 1) {  
            sendItem(indice.get("id"),indice.get("ptos"), indice.get("size"), indice.get("local"),indice.get("date"));
        } else if (menuItemIndex == 2) {
            deleteItem();	
        } else if (menuItemIndex == 3) {
            editItem(listItemId, indice.get("ptos"), indice.get("size"), listItemLocal, indice.get("date"));
		} else if (menuItemIndex == 4) {
            copyItemPca(listItemId, indice.get("ptos"), indice.get("size"), listItemLocal, indice.get("date"));	
        } else {
            copyItemVector(listItemId, indice.get("ptos"), indice.get("size"), listItemLocal, indice.get("date"));	
        }
        return true;
    } 
	
    private void sendItem(String id, String ptos, String size, String local, String date) {
    	// Checks run in order: network first, then a valid stored email, and each failure shows
    	// its own toast.
    	if (Tool.isNetworkOnline(getApplicationContext())) {
        	SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);    		
    		// The address is read from the "UserInfo" preferences, with an empty string when it is
    		// not set.
    		String email = sharedPreferences.getString("email", "");    		
    		if (Tool.isEmailValid(email)) {    	
    			try {    			
    				int INTENSIDADE_185nm_859nm = 768;
    				// A non-numeric ptos throws NumberFormatException; the catch below shows its
    				// message as a toast.
    				int numPts = Integer.parseInt(ptos);
    				String[] rgb;
    				control = new DataControl(getApplicationContext());											// Open DB connection
    				List<DataCal> lista = control.getAllCals(id);		 								// DB table
    				String[] concentration = new String[numPts];
    				// Data is stored as rows of data points by columns of samples, so column j
    				// holds sample j. Each sample's rgb array must supply at least 768 entries,
    				// and the list must hold no more than numPts samples. Either overrun throws
    				// and is reported by the catch.
    				String[][] data = new String[INTENSIDADE_185nm_859nm][numPts];
    				int j = 0;
    				for (DataCal cal : lista) {														// j = each calibration sample
    					rgb = Tool.ConvertStringToStrArray(cal.getR(), cal.getG(), cal.getB());				// Convert string to string array
    					concentration[j] = cal.getConc();
    					for (int i = 0; i < INTENSIDADE_185nm_859nm; i++) {							// i is data point index (0 to 767: 768 points)
    						data[i][j] = rgb[i];
    					}												
    					j++;
    				}
    				// Builds a tab-separated table. Example with numPts = 2: the first line is
    				// "cal_1 - c1\tcal_2 - c2\t\n", then follow 768 lines such as "v\tw\t\n",
    				// where each line holds one data point for every sample.
    				String head = "";
    				for (int t = 0; t < numPts; t++) {
    					head += "cal_" + String.valueOf(t+1) + " - " + concentration[t] + "\t";
    				}
    				head += "\n";  
    				for (int t = 0; t < INTENSIDADE_185nm_859nm; t++) {
    					for (int z = 0; z < numPts; z++) {
    						head += data[t][z] + "\t";
    					}  
    					head += "\n";  
    				}    				
    				// This short description block is sent along with the table in the same
    				// request.
    				String addDados = "RGB Histogram" +  "\n" +
							                    	"# Calibration: " + ptos + "\n" +
							                    	"Size: " + size + "x" + size + "\n" +
							                    	"Local: " + local + "\n" +
							                    	"Date: " + date + "\n"; 
    				// The callback shows the task's result text as a toast. The success message is
    				// prepared here because the email is known only at this point.
    				HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
    				task.execute("https://calibration-service.example/enviaCal.php" , head , email , "Multivariate PLS calibration", addDados);
    			}catch (Exception e) {	
    				MessageBox(e.getMessage());
    			}			    					
    		} else {
    			MessageBox("Please go to Settings and inform email account!");
    		}
    	} else {
    		MessageBox("Please check your network connection!");
    	}	
    }         
         
    private void deleteItem() {  
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
        alertDialog.setTitle("Bye bye");       
        // Confirmation uses the local name saved from the context menu, and the YES handler
        // deletes by the saved listItemId.
        alertDialog.setMessage("Are you sure removing calibration " + listItemLocal + " ?");       
        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {          
            public void onClick(DialogInterface dialog, int which) {              
                control = new DataControl(getApplicationContext());  
                DataPls item = new DataPls();  
                item.setRef(listItemId);
                // A false result leaves the list as it is and tells the user to remove saved
                // analyses first. The dialog is dismissed on every path.
                boolean result = control.delPlsCal(item);
                if (result) {                 
                	// The list is rebuilt only after a successful delete, so the deleted row
                	// disappears.
                	populaLista();                
                } else { 
                	MessageBox("Error, delete saved analysis first!");
                }   
                dialog.dismiss();          
            }      
        });      
       alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {        
          public void onClick(DialogInterface dialog, int which) { 
        	  dialog.dismiss();          
          }        
       }); alertDialog.create().show();     
	}    
    
    private void editItem(String id, String pts, String size, String local, String date) {
		Intent i = new Intent(getApplicationContext(), MultiPlsEditPage.class);
		// ctrl 0 tells the edit page the call comes from here; openNextPage sends 1.
		i.putExtra("ctrl", 0);
		i.putExtra("idRef", id);
		i.putExtra("pts", pts);
		i.putExtra("size", size);
		i.putExtra("local", local);
		i.putExtra("date", date);
		startActivity(i);
    }
    
    /**
     * Unchecks every channel button except the one just checked, giving radio-group behaviour
     * across rdbHisto and rdbComp.
     */
    private void processRadioButtonClick1(CompoundButton clickedButton) {
        for (RadioButton r : radioChannel) {
            if (r != clickedButton) {
                r.setChecked(false);
            }
        }
    }
     
    private void processRadioButtonClick2(CompoundButton clickedButton) {
        for (RadioButton r : radioMethod) {
            if (r != clickedButton) {
                r.setChecked(false);
            }
        }
    }
  
    /**
     * Passing true enables and checks the three histogram boxes and disables and unchecks the
     * eight others; false does the reverse. Each mode change therefore starts with every channel
     * of the active set selected.
     */
    private void setCkbEnable(boolean bool) {
    	ckbHistoR.setEnabled(bool);ckbHistoG.setEnabled(bool);
    	ckbHistoB.setEnabled(bool);ckbHistoR.setChecked(bool);
    	ckbHistoG.setChecked(bool); ckbHistoB.setChecked(bool);
    	ckbR.setEnabled(!bool); ckbG.setEnabled(!bool);
    	ckbB.setEnabled(!bool); ckbH.setEnabled(!bool);
    	ckbS.setEnabled(!bool); ckbV.setEnabled(!bool);
    	ckbL.setEnabled(!bool); ckbI.setEnabled(!bool); 
    	ckbR.setChecked(!bool); ckbG.setChecked(!bool);
    	ckbB.setChecked(!bool); ckbH.setChecked(!bool);
    	ckbS.setChecked(!bool); ckbV.setChecked(!bool);
    	ckbL.setChecked(!bool); ckbI.setChecked(!bool); 
    }
    
    private String checkData() {
    	reader = ""; 
		if (rdbHisto.isChecked()) {
			if (ckbHistoR.isChecked()) reader += "1"; else reader += "0";
			if (ckbHistoG.isChecked()) reader += "1"; else reader += "0";
			if (ckbHistoB.isChecked()) reader += "1"; else reader += "0";
		} else {
			if (ckbR.isChecked()) reader += "1"; else reader += "0";
			if (ckbG.isChecked()) reader += "1"; else reader += "0";
			if (ckbB.isChecked()) reader += "1"; else reader += "0";
			if (ckbH.isChecked()) reader += "1"; else reader += "0";
			if (ckbS.isChecked()) reader += "1"; else reader += "0";
			if (ckbV.isChecked()) reader += "1"; else reader += "0";
			if (ckbL.isChecked()) reader += "1"; else reader += "0";
			if (ckbI.isChecked()) reader += "1"; else reader += "0";
		}	
		return reader;
	}

    private void MessageBox(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Back starts the PLS menu page anew and finishes this activity.
	 */
	@Override
	public void onBackPressed() { 		
		Intent i = new Intent(getApplicationContext(), MultiPlsPage.class);
		startActivity(i);		
		finish();
    }

    /**
     * Inserts a new scope first so its returned id can serve as the ref of every copied row. All
     * four type flags are stored as false, and " copied" is appended to the local name.
     */
    private void copyItemPca(String id, String pontos, String size, String local, String data){
        try {
            DataScope scope = new DataScope();
            scope.setDate(data);
            scope.setSize(size);
            scope.setPtos(pontos);
            scope.setLocal(local + " copied");
            scope.setUnivar(String.valueOf(false)); scope.setCal(String.valueOf(false));
            scope.setPls(String.valueOf(false)); scope.setVector(String.valueOf(false));
            String lastId = String.valueOf(control.addScopeId(scope));  // DB receives scope
            control = new DataControl(getApplicationContext());   // Open DB connection
            List<DataCal> lista = control.getAllCals(id);        		// DB table
            for (DataCal cal : lista) {
                DataMult mult = new DataMult();
                mult.setR(cal.getR()); mult.setG(cal.getG()); mult.setB(cal.getB());
                // Each sample becomes an enabled DataMult named "sample" plus its concentration,
                // so the concentration survives only inside the name.
                mult.setEnable(String.valueOf(true)); mult.setName("sample"+cal.getConc());            
                mult.setRef(lastId);       
                control.addMult(mult);				// DB receives mult
            }
        } catch (Exception e) {
            MessageBox(e.getMessage());
            // The return skips the success toast, so the user sees only the error message.
            return;
        }
        MessageBox("Data copied successfully!");
    }

    /**
     * Works like copyItemPca, but the new scope is flagged univar, cal and vector true and pls
     * false. Samples stay DataCal rows and keep their concentration and index.
     */
    private void copyItemVector(String id, String pontos, String size, String local, String data){
        try {
            DataScope scope = new DataScope();
            scope.setDate(data);
            scope.setSize(size);
            scope.setPtos(pontos);
            scope.setLocal(local + " copied");
            scope.setUnivar(String.valueOf(true)); scope.setCal(String.valueOf(true));
            scope.setPls(String.valueOf(false)); scope.setVector(String.valueOf(true));
            String lastId = String.valueOf(control.addScopeId(scope));    // DB receives scope
            control = new DataControl(getApplicationContext());   // Open DB connection
            List<DataCal> lista = control.getAllCals(id);        		// DB table
            for (DataCal cal : lista) {
                DataCal copy = new DataCal();
                copy.setR(cal.getR()); copy.setG(cal.getG()); copy.setB(cal.getB());
                copy.setEnable(String.valueOf(true)); copy.setConc(cal.getConc());
                copy.setIndex(cal.getIndex());
                // Every copy points to the new scope id; the source rows are only read.
                copy.setRef(lastId);
                control.addCal(copy);					// DB receives copy
            }
        } catch (Exception e) {
            MessageBox(e.getMessage());
            return;
        }
        MessageBox("Data copied successfully!");
    }

}
