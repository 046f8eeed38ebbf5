/*
 * Keeps a single process-wide background sound flag, reached through getInstance and on by default
 * until setBgSoundOff.
 */
package com.welverex.witch.memory.match;

public class SysSetting {
	private static SysSetting sysSetting = new SysSetting();
	public static synchronized SysSetting getInstance(){
		if(sysSetting==null){
			sysSetting = new SysSetting();
		}
		return sysSetting;
	}
	
	private boolean isBgSound = true;

	public boolean isBgSound() {
		return isBgSound;
	}
	
	public void setBgSoundOn(){
		isBgSound = true;
	}
	
	public void setBgSoundOff(){
		isBgSound = false;
	}
}
