package meltavik.best.libfacestickercamera.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSizeCalculatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sumsNestedFilesInTheAskedUnit() throws Exception {
        File dir = tmp.newFolder("videos");
        Files.write(new File(dir, "a.mp4").toPath(), new byte[2048]);
        File sub = new File(dir, "sub");
        sub.mkdir();
        Files.write(new File(sub, "b.mp4").toPath(), new byte[1024]);

        assertEquals(3072.0, FileSizeCalculator.getFileSize(dir.getPath(), FileSizeCalculator.SIZETYPE_BYTE), 0);
        assertEquals(3.0, FileSizeCalculator.getFileSize(dir.getPath(), FileSizeCalculator.SIZETYPE_KB), 0);
        assertEquals(3.0 / 1024, FileSizeCalculator.getFileSize(dir.getPath(), FileSizeCalculator.SIZETYPE_MB), 1e-9);
        assertEquals(0.0, FileSizeCalculator.getFileSize(dir.getPath(), 9), 0);
    }

    @Test
    public void missingFileCountsAsEmptyAndIsCreated() {
        File missing = new File(tmp.getRoot(), "none.mp4");
        assertEquals(0.0, FileSizeCalculator.getFileSize(missing.getPath(), FileSizeCalculator.SIZETYPE_BYTE), 0);
        assertTrue(missing.exists());
    }
}
