/*
 * Maps each device kind to a fixed integer code that getValue returns.
 */
package soccer.tutor.reader.utilities;

public enum DeviceType {
	DEVICE_TYPE_KINDLE(7), DEVICE_TYPE_TAB(6), DEVICE_TYPE_MOBILE(5), DEVICE_TYPE_CHROME_BOOK(9);
	
	private int value;
	DeviceType(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}

}
