/*
 * Copies the seven positional arguments, in fixed order, into a PakDataFactory and runs the pak
 * operation with a listener that prints each property change as "name = value". It then prints the
 * status and the pak names found under the install location, and sets the exit code from the
 * result.
 */
import com.ibm.ws.pak.core.PakData;
import com.ibm.ws.pak.core.PakDataFactory;
import com.ibm.ws.pak.core.action.PakInvokeAction;
import com.ibm.ws.pak.core.utils.api.PakUtils;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;

/**
 * The host's part: builds the PakData from the arguments, runs the operation and prints what
 * happened.
 *
 * Arguments: INSTALL|UNINSTALL pakLocation pakFileName installLocation productId metadataLocation logLocation
 */
public class PakExample {

	public static void main(String[] args) throws Exception {
		// Exits before any args index is read, so the fixed indexes 0 to 6 below stay in range.
		if (args.length != 7) {
			System.err.println("usage: PakExample INSTALL|UNINSTALL pakLocation pakFileName installLocation productId metadataLocation logLocation");
			System.exit(2);
		}
		PakDataFactory factory = new PakDataFactory();
		factory.setOperation(args[0]);
		factory.setPakLocation(args[1]);
		factory.setPakFileName(args[2]);
		factory.setInstallLocation(args[3]);
		factory.setProductId(args[4]);
		factory.setMetadataLocation(args[5]);
		factory.setLogLocation(args[6]);
		PakData pakData = factory.createPakData();

		IStatus status = new PakInvokeAction().invokePakAction(pakData,
				event -> System.out.println(event.getPropertyName() + " = " + event.getNewValue()));
		System.out.println("status: " + status);
		System.out.println("installed paks: " + Arrays.toString(new PakUtils().getInstalledPakNames(args[3])));
		// The exit code is 0 when the status is OK and 1 otherwise, which keeps it apart from the
		// usage exit of 2.
		System.exit(status.isOK() ? 0 : 1);
	}
}
