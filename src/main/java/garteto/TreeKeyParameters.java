/*
 * Holds a key's tree and oid parameter sets with its root and seed bytes, and converts it to and
 * from a byte form. parse accepts an existing instance, a DataInputStream, a byte array or another
 * InputStream. It turns each input into a simpler one until reading from a DataInputStream builds
 * the object. serialize, also returned by getEncoded, appends the fields in the order parse reads
 * them.
 */
package garteto;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TreeKeyParameters
        extends KeyParametersBase
{

    public final TreeParameterSet treeParameters;
    public final OidParameterSet oidParameters;
    public final byte[] root;
    public final byte[] seed;

    /**
     * The constructor takes the seed before the root, the reverse of their order in the byte form.
     */
    public TreeKeyParameters(TreeParameterSet parameters, OidParameterSet oid, byte[] seedBytes, byte[] rootBytes)
    {
        super(false);
        this.treeParameters = parameters;
        this.oidParameters = oid;
        this.root = ArrayUtils.copyOf(rootBytes);
        this.seed = ArrayUtils.copyOf(seedBytes);
    }

    public static TreeKeyParameters parse(Object source)
            throws IOException
    {
        if ((source instanceof TreeKeyParameters))
        {
            return (TreeKeyParameters)source;
        }
        if ((source instanceof DataInputStream))
        {
            DataInputStream input = (DataInputStream)source;
            // Reads the tree type, the oid type, a 16-byte root, then a seed as long as the tree
            // set's output length. readFully throws EOFException if the input ends early.
            TreeParameterSet parameters = TreeParameterSet.forType(input.readInt());
            OidParameterSet oid = OidParameterSet.forType(input.readInt());
            byte[] rootBytes = new byte[16];
            input.readFully(rootBytes);
            byte[] seedBytes = new byte[parameters.getOutputLength()];
            input.readFully(seedBytes);
            return new TreeKeyParameters(parameters, oid, seedBytes, rootBytes);
        }
        if ((source instanceof byte[]))
        {
            InputStream input = null;
            try
            {
                // The stream is closed in finally even when parsing throws.
                input = new DataInputStream(new ByteArrayInputStream((byte[])source));
                return parse(input);
            } finally
            {
                if (input != null) {
                    input.close();
                }
            }
        }
        if ((source instanceof InputStream)) {
            // Reads the whole stream into a byte array and parses that.
            return parse(StreamUtils.readAll((InputStream)source));
        }
        // Any other type, including null, ends here.
        throw new IllegalArgumentException("cannot parse " + source);
    }

    public byte[] serialize()
    {
        return ByteComposer.create().appendInt(treeParameters.getType()).appendInt(oidParameters.getType()).appendBytes(root).appendBytes(seed).build();
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a TreeKeyParameters.
        if ((other == null) || (TreeKeyParameters.class != other.getClass())) {
            return false;
        }
        TreeKeyParameters localParameters = (TreeKeyParameters)other;
        if (!treeParameters.equals(localParameters.treeParameters)) {
            return false;
        }
        if (!oidParameters.equals(localParameters.oidParameters)) {
            return false;
        }
        if (!ArrayUtils.areEqual(root, localParameters.root)) {
            return false;
        }
        return ArrayUtils.areEqual(seed, localParameters.seed);
    }

    @Override
    public byte[] getEncoded()
    {
        return serialize();
    }

    @Override
    public int hashCode()
    {
        int i = 0;
        // Combines the two parameter sets and both byte arrays in a 31-multiplier chain, covering
        // the same fields that equals compares.
        i = (i * 31 + treeParameters.hashCode()) * 31 + oidParameters.hashCode();
        i = i * 31 + ArrayUtils.hashOf(root);
        i = i * 31 + ArrayUtils.hashOf(seed);
        return i;
    }
}
