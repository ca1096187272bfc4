package com.ca.commons.file;

import com.ca.commons.text.StringUtil;
import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.Undoable;

import java.io.File;
import java.io.IOException;

/**
 * Sign a file with a PGP signature written to a separate detached signature file.
 */
public final class PGPSignFile implements Undoable {
    private final File file;
    private final File outFile;
    private final File keyring;
    private final String user;

    /**
     * Create a new PGPSignFile task.
     *
     * @param file the file to create the signature from
     * @param outFile the output file's name
     * @param keyring the keyring to use
     * @param user the user whose key should be used to sign the file
     */
    public PGPSignFile(File file, File outFile, File keyring, String user) {
        this.file = file;
        this.outFile = outFile;
        this.keyring = keyring;
        this.user = user;
    }

    /**
     * {@inheritDoc}
     */
    public void doit() throws UndoException {
        // Passed as an argument array, so spaces in paths or the user name are not split and no
        // shell is involved. gpg must be found on the PATH.
        String[] cmd = new String[]{"gpg", "--secret-keyring", keyring.getPath(),
                "--armor", "--batch", "--detach-sign", "--output", outFile.getPath(), "--local-user", user,
                file.getPath()};

        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            // Any non-zero exit status counts as failure; the message shows the full command.
            if(proc.waitFor()!=0){
                throw new UndoException("gpg command failed: [" + StringUtil.joinArray(cmd, " ") + "]", this);
            }
        } catch(IOException e) {
            throw new UndoException(e, this);
        } catch(InterruptedException e) {
            throw new UndoException(e, this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void undoit() throws UndoException {
        // Fails if the signature file is absent, for example when doit never wrote it.
        if(!outFile.delete()){
            throw new UndoException("Could not delete signature file: '"+outFile + "'" , this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return "Create detached signature file " + outFile + " from file " + file + " with keyring " + keyring +
                " and user " + user;
    }
}
