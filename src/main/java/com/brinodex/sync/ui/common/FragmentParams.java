/*
 * Holds named Savable values that are handed to fragments and looked up by name. The list
 * constructor keeps the given list as it is. The Savable constructor copies the arguments into a
 * new list, and a null array gives an empty list. The Parcelable constructor turns each
 * SerializedPair into a Savable and casts every other element. getParam(name) searches the list
 * and throws ArrayIndexOutOfBoundsException when the name is missing, and the two-argument
 * overload turns that case into a default value. Custom serialization writes the list explicitly
 * and falls back to an empty list if reading fails.
 */
package com.brinodex.sync.ui.common;

import android.os.Parcelable;

import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Savable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SerializedPair;

public class FragmentParams implements Serializable {
      
    private ArrayList<Savable> params;

    public FragmentParams(ArrayList<Savable> params) {

    	this.params = params;
    }
    
    public FragmentParams(Savable ... params) {
    	
    	
    	if (params == null)
    		this.params = new ArrayList<Savable>();
    	else
    		this.params = new ArrayList<Savable>(Arrays.asList(params));
    }

    /**
     * A null array leaves the list empty; an element that is neither a SerializedPair nor a
     * Savable makes the cast throw ClassCastException.
     */
    public FragmentParams(Parcelable ... params) {
    	
    	this.params = new ArrayList<Savable>();
    	
    	if (params != null)
    	for( Parcelable p : params ) {
    		
    		// the current version's hosts (SyncActivityContainer) hand their params on as SerializedPair
    		this.params.add(p instanceof SerializedPair ? new Savable(((SerializedPair) p).key, ((SerializedPair) p).value) : (Savable)p);
    	}
    }


    
    /**
     * Each stored Savable is cast to Parcelable, so an element that is not Parcelable makes this
     * throw ClassCastException.
     */
    public Parcelable[] getParcelableArray() {

    	Parcelable array[] = new Parcelable[params.size()];
    	
    	for (int i = 0; i < params.size(); i++)
    		array[i] = (Parcelable)params.get(i);
    	
    	return array;
    }

    public Savable[] getSavableArray() {

    	Savable array[] = new Savable[params.size()];
    	
    	for (int i = 0; i < params.size(); i++)
    		array[i] = (Savable)params.get(i);
    	
    	return array;
    }
    
    
    public FragmentParams() {
    	
    	this.params = new ArrayList<Savable>();
    }
    
    
    public ArrayList<Savable> getParams() {

        return params;
    }
    
    /**
     * Only the not-found and null-list cases are caught and turned into defValue; a null or empty
     * name still throws IllegalArgumentException.
     */
    public Object getParam(String name, Object defValue)  {
    	
    	try {

    		defValue = getParam(name);
    		
    	} catch (ArrayIndexOutOfBoundsException e) {
    		
    	} 
    	
    	return defValue;
    }
      
	public Object getParam(String name)
	    throws ArrayIndexOutOfBoundsException {
	
		if( name == null || "".equals(name))
			throw new IllegalArgumentException("Param name cannot be empty");
		
		if( params == null )
			throw new ArrayIndexOutOfBoundsException("Params is null");
		
		// The search is linear and the first entry with a matching name wins.
		for( Savable param : params ) {
			
			if( param.getName().equals(name))
				return param.getValue();
		}
		
		throw new ArrayIndexOutOfBoundsException("Param " + name + " not found");
	}

    
    /**
     * Replaces an existing entry that equals the new one under Savable.equals. If several match,
     * only the last is removed, and the new value is always appended, so a replaced parameter
     * moves to the end of the list.
     */
    public void addParam(Savable param) {

    	Savable oldParam = null;
    	for( Savable p : params ) {
    		
    		if( p.equals(param) )
    			oldParam = p; 
    	}
    	
    	if( oldParam != null )
    		params.remove(oldParam);
    	
    	params.add(param);
    	
    }

    
    /**
     * When names repeat, only the last matching entry is removed; an unknown name leaves the list
     * unchanged.
     */
    public void deleteParam(String name) {
    	  
    	Savable p = null;;
    	for( Savable param : params ) {
    		
    		if( param.getName().equals(name) ) {
    			p = param;
    		}
    	}
    	
    	if( p != null) {
    		
    		params.remove(p);
    	}
    }
    
	/////////////////////////////////////////////////////////////////////
	// Serialization methods
	private void writeObject(ObjectOutputStream out) throws IOException
	{			
		try {

			out.defaultWriteObject();
			out.writeObject(params);
			
		} catch (Exception e) {
			Log.e("[FragmentParams]", "write to parcel :" + e);
		} 
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		try {
			
			in.defaultReadObject();
			
			// The cast is unchecked, so the stream contents determine the list's element types.
			// Any exception here is logged and replaced by an empty list, so deserialization never
			// fails on bad data.
			params = (ArrayList<Savable>) in.readObject();
		
		} catch (Exception e) {
			
			Log.e("[FragmentParams]", "write to parcel :" + e);
			params = new ArrayList<Savable>();			
		} 
	}
	
}
