/*
 * Drives GoogleServiceOperation against a local CloudServer that holds one account, and checks the
 * result codes it returns when the server refuses. A wrong password gives 4001 and leaves no auth
 * token, and listing before any good login also gives 4001. After login with the right password
 * gives 4000, each operation on a path the server does not hold gives 4001. Once the server is
 * stopped, listing throws IOException instead of returning a code.
 */
package com.privenex.filemanager.webstorage.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cloud.CloudServer;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.polarisoffice4.account.AddAccountActivityTest;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceOperationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void refusalsOfTheCloud() throws Exception {
		// startCloud binds the port named in the app's Google Docs base-URL string, so the
		// operation reaches this server with no further setup.
		CloudServer server = AddAccountActivityTest.startCloud(tmp.getRoot());
		GoogleServiceOperation op = new GoogleServiceOperation(RuntimeEnvironment.getApplication());
		try {
			assertEquals(4001, op.login(AddAccountActivityTest.EMAIL, "wrong"));
			assertNull(op.getAuthToken1());
			assertEquals(4001, op.getFileList(null, null, "/", new ArrayList<FileInfoParcel>(), new FileInfoParcel()));

			assertEquals(4000, op.login(AddAccountActivityTest.EMAIL, AddAccountActivityTest.PASSWORD));
			String local = new File(tmp.getRoot(), "copy").getPath();
			assertEquals(4001, op.getFileList(null, "/none", "/none", new ArrayList<FileInfoParcel>(), new FileInfoParcel()));
			assertEquals(4001, op.download("/none.doc", null, "doc", "", local));
			assertEquals(4001, op.delete("/none.doc", "/", false));
			assertEquals(4001, op.rename("/none.doc", "b.doc", false));
			assertEquals(4001, op.getProperty("/none", 0, new FileProperty()));
			assertEquals(4001, op.isEmpty("/none", "/none"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails, and the check below
			// needs the server to be gone.
			server.stop();
		}
		try {
			// With nothing listening, the failure comes out as an IOException rather than as a
			// result code.
			op.getFileList(null, null, "/", new ArrayList<FileInfoParcel>(), new FileInfoParcel());
			fail("a cloud that does not answer");
		} catch (IOException e) {
		}
	}
}
